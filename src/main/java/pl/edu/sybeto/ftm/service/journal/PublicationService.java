/*
 * Declares storage and lookup operations for Journal trees. These find a journal, or a year, issue
 * or article nested in it, by its chain of ids. They also save and delete journals, page through
 * journals by YADDA database, status or a JournalQuery, and iterate over all of them. Each nested
 * lookup takes the journal id first and then the ids of each lower level, in the same order that
 * getIds on a publication returns them.
 */
package pl.edu.sybeto.ftm.service.journal;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.service.search.JournalQuery;

public interface PublicationService {

    Optional<Journal> findJournal(String journalId);

    Optional<Year> findYear(String journalId, String yearId);

    Optional<Issue> findIssue(String journalId, String yearId, String issueId);

    Optional<Article> findArticle(String journalId, String yearId, String issueId, String articleId);

    Journal save(Journal journal);

    List<Journal> saveAll(Iterable<Journal> journals);

    void delete(Journal journal);

    void deleteAll();

    /**
     * Declared to throw IOException, so every caller must handle an I/O failure during reindexing.
     */
    void reindexAllJournals() throws IOException;
    
    Optional<Journal> findOneByYaddaIdAndYaddaDatabase(String yaddaId, String yaddaDatabase);

    Page<Journal> findByYaddaDatabase(String yaddaDatabase, Pageable pageable);

    Page<Journal> findByYaddaDatabaseAndStatus(String yaddaDatabase, PublicationStatus status, Pageable pageable);

    Page<Journal> findByQuery(JournalQuery journalQuery, Pageable pageable);

    Page<Journal> findAll(Pageable pageable);

    /**
     * Returns an Iterable rather than a Page, for walking every journal without paging parameters.
     */
    Iterable<Journal> iterateAllJournals();
    
    Iterable<Journal> iterateAllJournals(String yaddaDatabase);
    
    Iterable<Journal> iterateJournalsWithStatus(String yaddaDatabase, PublicationStatus status);
    
    /**
     * Answers only whether a match exists, checking title or ISSN within the given YADDA database.
     */
    boolean existsJournalFromYaddaDbWithTitleOrIssn(String yaddaDatabase, String title, String issn);
}
