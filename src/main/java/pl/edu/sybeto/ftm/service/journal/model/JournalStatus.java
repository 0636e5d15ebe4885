package pl.edu.sybeto.ftm.service.journal.model;

/**
 * Journal.isMonitored treats NOT_YET_IMPORTED as the only non-null status that stops monitoring.
 */
public enum JournalStatus {
    /**
     * Represents a journal that for which no journal title (and no ISSN) expected in tracker input has been found in 
     * the YADDA database.
     */
    MISSING(true),
    /**
     * Represents a journal that has title or ISSN found in the YADDA database, however no yadda journal has been
     * selected to this one.
     */
    PROPOSED(true),
    /**
     * Represents a journal that for which a yadda journal has been selected, but not yet imported from YADDA
     */
    NOT_YET_IMPORTED(false),
    /**
     * Represents a journal that for which a yadda journal has been selected and imported from YADDA
     */
    IMPORTED(false);
    
    /**
     * True for MISSING and PROPOSED, the states before a yadda journal is chosen.
     */
    private final boolean yaddaJournalNotYetChosen;
    
    JournalStatus(boolean yaddaJournalNotYetChosen) {
        this.yaddaJournalNotYetChosen = yaddaJournalNotYetChosen;
    }

    public boolean isYaddaJournalNotYetChosen() {
        return yaddaJournalNotYetChosen;
    }
}
