package pl.edu.sybeto.ftm.service.journal.model;

/**
 * Common interface dedicated for journal structure elements below journals, overriding journal-specific features.
 */
public interface PublicationWithinJournal extends Publication {
    @Override
    MonitoringStatus getMonitoringStatus();

    /**
     * Only elements below the journal expose this setter. Publication itself declares just the
     * getter.
     */
    void setMonitoringStatus(MonitoringStatus monitoringStatus);
}
