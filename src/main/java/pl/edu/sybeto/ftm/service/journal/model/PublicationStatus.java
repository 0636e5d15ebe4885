package pl.edu.sybeto.ftm.service.journal.model;

/**
 * Represents publication monitoring status.
 */
public enum PublicationStatus {

    /**
     * No errors.
     */
    OK,

    /**
     * There are some errors.
     */
    ERRORS,

    /**
     * Errors were ignored, there are ignore details.
     */
    IGNORED_ERRORS,

    /**
     * Journal is not monitored by FTM (but it has possible Yadda journals).
     */
    NOT_MONITORED,

    /**
     * UNKNOWN and INCOMPLETE have no documented meaning here. Check the code that assigns them
     * before reusing either.
     */
    UNKNOWN,

    INCOMPLETE,

    /**
     * Journal does not exist in Yadda, but there is no suggested journal.
     */
    YADDA_JOURNAL_MISSING,

    /**
     * Journal does not exist in Yadda, but there is suggested journal.
     */
    YADDA_JOURNAL_PROPOSED,

    /**
     * Journal's missing fulltexts counter must not have any errors.
     */
    NOT_YET_IMPORTED,

    /**
     * There are some errors but we are still in grace period
     */
    GRACE_PERIOD_ERRORS

}
