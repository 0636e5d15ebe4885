/*
 * Declares journal indexing and search on top of SearchService: adding a Journal to the index,
 * deleting by id, and finding results that match a JournalQuery, returned as a page of strings.
 */
package pl.edu.sybeto.ftm.service.search;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

import pl.edu.sybeto.ftm.service.journal.model.Journal;

public interface JournalSearchService extends SearchService {
    void addToIndex(Journal journal);
    Page<String> findJournals(JournalQuery query, Pageable pageable);
    void delete(String id);
}
