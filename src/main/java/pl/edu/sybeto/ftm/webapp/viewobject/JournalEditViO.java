package pl.edu.sybeto.ftm.webapp.viewobject;

import pl.edu.sybeto.ftm.service.journal.model.Journal;

/**
 * View object for data entry form for {@link Journal}.
 */
public class JournalEditViO extends JournalViO {
    /**
     * Form-only flag: buildJournal never reads it, so whatever links or unlinks the journal must
     * read it separately.
     */
    private boolean linkToYadda;

    /**
     * Form for a new journal: it wraps an empty Journal and defaults the frequency base to the
     * current year.
     */
    public JournalEditViO() {
        super();
    }

    JournalEditViO(Journal journal) {
        super(journal);
    }

    /**
     * @return true if {@link Journal} was linked to {@link YaddaJournal}, false if unlinked.
     */
    public boolean isLinkToYadda() {
        return linkToYadda;
    }

    /**
     * @param linkToYadda true if {@link Journal} was linked to {@link YaddaJournal}, false if unlinked.
     */
    public void setLinkToYadda(boolean linkToYadda) {
        this.linkToYadda = linkToYadda;
    }
}
