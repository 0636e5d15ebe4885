package pl.edu.sybeto.ftm.service.journal.model;

/**
 * Held in an EnumSet on Journal, so a journal belongs to each collection at most once.
 */
public enum JournalCollection {
    
    /**
     * Represents collection of to journal, which contains journals that are actually monitored.  
     */
    TRACKED;
}
