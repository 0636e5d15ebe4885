/*
 * Applies a batch of journal records to one database's journal collection and tracks whether
 * anything changed. Each stored journal is wrapped in an untouched updater keyed by its id.
 * addOrUpdate touches existing entries or creates new ones, removeUntouchedJournals drops every
 * entry that was not seen, and getYaddaJournals writes the remaining list back into the wrapped
 * collection. Callers run the updates first, then the removal, then read the result and check
 * isModified.
 */
package pl.edu.sybeto.ftm.service.yadda.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class YaddaJournalsUpdater {

    private static final Predicate<YaddaJournalUpdater> ALL_JOURNALS = (updater) -> true;

    private YaddaJournals yaddaJournals;
    private boolean modified;
    /**
     * Keyed by Yadda id, so the order in which entries are inserted sets the order of the list
     * that getYaddaJournals writes back: loaded journals come first, then new ones.
     */
    private Map<String, YaddaJournalUpdater> journals = new LinkedHashMap<>();

    public YaddaJournalsUpdater(YaddaJournals yaddaJournals) {
        this(yaddaJournals, false);
    }

    public YaddaJournalsUpdater(String databaseName) {
        // A freshly created collection counts as modified from the start, so it is reported as
        // changed even if no journal is ever added.
        this(new YaddaJournals(), true);
        yaddaJournals.setDatabaseName(databaseName);
    }

    private YaddaJournalsUpdater(YaddaJournals yaddaJournals, boolean modified) {
        this.yaddaJournals = yaddaJournals;
        this.modified = modified;
        yaddaJournals.getJournals().forEach(this::addJournal);
    }

    public void addOrUpdate(String id, Collection<String> titles, Collection<String> issns) {
        if (journals.containsKey(id)) {
            // For an existing id, modified becomes true only if the journal reports a change, and
            // it never goes back to false.
            modified |= journals.get(id).update(titles, issns);
        } else {
            YaddaJournal journal = new YaddaJournal(id, titles, issns, yaddaJournals.getDatabaseName());
            addJournal(journal, true);
            modified = true;
        }
    }

    public List<YaddaJournal> removeUntouchedJournals() {
        List<YaddaJournal> untouchedJournals = yaddaJournals(updater -> !updater.isTouched());
        untouchedJournals.forEach(this::removeJournal);
        return untouchedJournals;
    }

    public boolean isModified() {
        return modified;
    }

    public YaddaJournals getYaddaJournals() {
        yaddaJournals.setJournals(yaddaJournals(ALL_JOURNALS));
        return yaddaJournals;
    }

    private List<YaddaJournal> yaddaJournals(Predicate<YaddaJournalUpdater> predicate) {
        return journals.values().stream()
                .filter(predicate)
                .map(YaddaJournalUpdater::getJournal)
                .collect(Collectors.toList());
    }

    private void addJournal(YaddaJournal journal) {
        addJournal(journal, false);
    }

    private YaddaJournalUpdater addJournal(YaddaJournal journal, boolean touched) {
        YaddaJournalUpdater updater = new YaddaJournalUpdater(journal, touched);
        journals.put(journal.getYaddaId(), updater);
        return updater;
    }

    private void removeJournal(YaddaJournal journal) {
        YaddaJournalUpdater removed = journals.remove(journal.getYaddaId());
        modified |= (removed != null);
    }
}
