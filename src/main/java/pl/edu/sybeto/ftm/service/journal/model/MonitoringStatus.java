package pl.edu.sybeto.ftm.service.journal.model;

/**
 * Position of the publication in monitoring process
 *
 * MONITORED - monitored; nearly all publications (journals/articles) that have status different than 'not monitored' will get this state; they may be flagged later with MONITORED_* states.
 */
public enum MonitoringStatus {


    MONITORED(true),
    MONITORED_ARCHIVAL(true),
    MONITORED_HYBRID(true),
    NOT_MONITORED(false),
    /**
     * Counts as monitored; it is the default status for every node within a journal.
     */
    UNKNOWN(true);

    private final boolean monitored;

    MonitoringStatus(boolean monitored) {
        this.monitored = monitored;
    }

    public boolean isMonitored() {
        return monitored;
    }
}
