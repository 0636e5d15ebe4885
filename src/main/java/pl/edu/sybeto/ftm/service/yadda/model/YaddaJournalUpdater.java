/*
 * Wraps a single journal and records whether any update has been applied to it, so a batch pass
 * can later tell which journals it has seen.
 */
package pl.edu.sybeto.ftm.service.yadda.model;

import java.util.Collection;

public class YaddaJournalUpdater {

    private YaddaJournal journal;

    private boolean touched;

    public YaddaJournalUpdater(YaddaJournal journal) {
        this(journal, false);
    }

    public YaddaJournalUpdater(YaddaJournal journal, boolean touched) {
        this.journal = journal;
        this.touched = touched;
    }

    public YaddaJournal getJournal() {
        return journal;
    }

    public boolean isTouched() {
        return touched;
    }

    /**
     * Marks the journal as touched even when the journal reports no change; the returned flag is
     * the journal's own answer.
     */
    public boolean update(Collection<String> titles, Collection<String> issns) {
        touched = true;
        return journal.update(titles, issns);
    }
}
