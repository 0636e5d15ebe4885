/*
 * Paged lookups of journal view objects: all journals, those from one named Yadda database, or
 * those matching a query, each limited by the given Pageable.
 */
package pl.edu.sybeto.ftm.webapp.service;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

import pl.edu.sybeto.ftm.service.search.JournalQuery;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalViO;

public interface JournalUIService {
    Page<JournalViO> getAllJournalViO(Pageable pageable);

    Page<JournalViO> getJournalViOFromDB(String yaddaDb, Pageable pageable);

    Page<JournalViO> findJournals(JournalQuery query, Pageable pageable);
}
