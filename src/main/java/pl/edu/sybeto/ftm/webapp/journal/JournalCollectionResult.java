/*
 * Holds a journal's collection set in a final field. The collection add and remove actions return
 * it as their response body.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import java.util.Set;

import pl.edu.sybeto.ftm.service.journal.model.JournalCollection;

public class JournalCollectionResult {
    private final Set<JournalCollection> collections;

    public JournalCollectionResult(Set<JournalCollection> collections) {
        this.collections = collections;
    }

    public Set<JournalCollection> getCollections() {
        return collections;
    }
}
