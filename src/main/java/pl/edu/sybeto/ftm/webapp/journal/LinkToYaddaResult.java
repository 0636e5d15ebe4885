/*
 * Immutable result of linking a journal to Yadda, holding a journal status and an optional error
 * message that is null when a constructor without one is used. Constructors that take a Journal
 * keep only its status, not the journal itself.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;

public class LinkToYaddaResult {
    private final String errorMsg;
    private final JournalStatus status;

    public LinkToYaddaResult(Journal journal) {
        this(journal, null);
    }

    public LinkToYaddaResult(Journal journal, String errorMsg) {
        this(journal.getJournalStatus(), errorMsg);
    }

    public LinkToYaddaResult(JournalStatus status) {
        this(status, null);
    }

    public LinkToYaddaResult(JournalStatus status, String errorMsg) {
        this.status = status;
        this.errorMsg = errorMsg;
    }

    public JournalStatus getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
