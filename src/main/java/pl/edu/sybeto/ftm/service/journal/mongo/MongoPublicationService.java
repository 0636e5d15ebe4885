/*
 * Stores journals in MongoDB through JournalRepository and keeps a search index in step with it.
 * Writes go to the repository first and then to the index, which is then committed. Lookups by id
 * walk down the tree from journal to year, issue and article, with each step returning an
 * Optional. Query searches take matching ids from the index and load the journals from the
 * repository. The iterate methods page through the repository, starting from a first page of ten
 * journals in id order.
 */
package pl.edu.sybeto.ftm.service.journal.mongo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ftm.service.ServiceException;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.service.search.JournalQuery;
import pl.edu.sybeto.ftm.service.search.JournalSearchService;
import pl.edu.sybeto.ftm.service.utils.PageableIterator;

@Service
public class MongoPublicationService implements PublicationService {
    private static final Logger log = LoggerFactory.getLogger(MongoPublicationService.class);

    private static final int JOURNALS_PAGE_SIZE = 10;
    /**
     * Fallback order for pageables without a sort, and the order for every full iteration, so
     * pages follow one fixed sequence.
     */
    private static final Sort SORT_BY_ID = new Sort(Sort.Direction.ASC, "id");

    private final JournalRepository repository;
    private final JournalSearchService searchService;

    @Autowired
    public MongoPublicationService(JournalRepository repository, JournalSearchService searchService) {
        this.repository = repository;
        this.searchService = searchService;
    }
    
    public Optional<Journal> findJournal(String id) {
        // findOne gives null for an unknown id, which becomes an empty Optional. The find methods
        // below then stop at the first missing level.
        return Optional.ofNullable(repository.findOne(id));
    }

    public Optional<Year> findYear(String journalId, String yearId) {
        return findJournal(journalId).flatMap(j -> j.getChild(yearId));
    }

    public Optional<Issue> findIssue(String journalId, String yearId, String issueId) {
        return findYear(journalId, yearId).flatMap(y -> y.getChild(issueId));
    }

    public Optional<Article> findArticle(String journalId, String yearId, String issueId, String articleId) {
        return findIssue(journalId, yearId, issueId).flatMap(i -> i.getChild(articleId));
    }

    @Override
    public Journal save(Journal journal) {
        Journal saved = repository.save(journal);
        searchService.addToIndex(journal);
        searchService.commit();
        return saved;
    }

    public List<Journal> saveAll(Iterable<Journal> journals) {
        List<Journal> saved = repository.save(journals);
        // An empty result skips the index work and the commit.
        if (!saved.isEmpty()) {
            saved.forEach(searchService::addToIndex);
            searchService.commit();
        }
        return saved;
    }

    public void delete(Journal journal) {
        repository.delete(journal);
        searchService.delete(journal.getId());
        searchService.commit();
    }

    public void deleteAll() {
        repository.deleteAll();
        // The repository is already emptied before the index call. An IOException from the index
        // is rethrown as a ServiceException.
        try {
            searchService.deleteAll();
            searchService.commit();
        } catch (IOException e) {
            throw new ServiceException("Delete all journals operation failed", e);
        }
    }

    @Override
    public Optional<Journal> findOneByYaddaIdAndYaddaDatabase(String yaddaId, String database) {
        return repository.findOneByYaddaIdAndYaddaDb(yaddaId, database);
    }

    public Page<Journal> findByYaddaDatabase(String database, Pageable pageable) {
        return repository.findByYaddaDb(database, addDefaultSortIfSortIsMissing(pageable));
    }

    public Page<Journal> findByYaddaDatabaseAndStatus(String database, PublicationStatus status, Pageable pageable) {
        return repository.findByYaddaDbAndStatus(database, status, addDefaultSortIfSortIsMissing(pageable));
    }

    public Page<Journal> findAll(Pageable pageable) {
        return repository.findAll(addDefaultSortIfSortIsMissing(pageable));
    }

    /**
     * Find journals that match query
     * @param query - search query
     * @param pageable - paging/sorting information
     * @return Page of matched journals
     */
    public Page<Journal> findByQuery(JournalQuery query, Pageable pageable) {
        // The index decides the order and the paging; the repository is used only to load each id.
        Page<String> idsPage = searchService.findJournals(query, pageable);
        List<Journal> journals = new ArrayList<>(idsPage.getNumberOfElements());
        int missingJournals = 0;
        for (String id : idsPage) {
            final Journal journal = repository.findOne(id);
            if (journal == null) {
                log.warn("Journal {} found in search index but does not exist in database", id);
                missingJournals++;
            } else {
                journals.add(journal);
            }
        }
        // Only misses on this page are subtracted. Example: an index total of 25 and a page of 10
        // with 2 ids missing from the database gives a page of 8 with a total of 23.
        return new PageImpl<>(journals, pageable, idsPage.getTotalElements() - missingJournals);
    }

    @Override
    public Iterable<Journal> iterateAllJournals(final String databaseName) {
        // Each call to iterator() starts a fresh PageableIterator from page 0 with ten journals
        // sorted by id. The iterator is given the function that fetches a page for a pageable.
        return () -> new PageableIterator<>(journalsFirstPage(), p -> findByYaddaDatabase(databaseName, p));
    }

    @Override
    public Iterable<Journal> iterateAllJournals() {
        return () -> new PageableIterator<>(journalsFirstPage(), p -> findAll(p));
    }

    @Override
    public Iterable<Journal> iterateJournalsWithStatus(String databaseName, PublicationStatus status) {
        return () -> new PageableIterator<>(journalsFirstPage(),
                p -> findByYaddaDatabaseAndStatus(databaseName, status, p));
    }

    @Override
    public boolean existsJournalFromYaddaDbWithTitleOrIssn(String yaddaDb, String title, String issn) {
        // ISSN is tried first, and the title is queried only when the ISSN is blank or matched
        // nothing. Example: a blank ISSN and title "X" runs only the title query, while both blank
        // returns false without any query.
        List<Journal> journals = Collections.emptyList();
        if (StringUtils.isNotBlank(issn)) {
            journals = repository.findByYaddaDbAndIssn(yaddaDb, issn);
        }
        if (journals.isEmpty() && StringUtils.isNotBlank(title)) {
            journals = repository.findByYaddaDbAndTitle(yaddaDb, title);
        }
        return !journals.isEmpty();
    }

    public void reindexAllJournals() throws IOException {
        // The index is emptied first and committed only once, after every journal is re-added. An
        // IOException from deleteAll propagates to the caller.
        searchService.deleteAll();
        iterateAllJournals().forEach(searchService::addToIndex);
        searchService.commit();
    }

    private PageRequest journalsFirstPage() {
        return new PageRequest(0, JOURNALS_PAGE_SIZE, SORT_BY_ID);
    }

    private Pageable addDefaultSortIfSortIsMissing(Pageable pageable) {
        // A null sort is replaced by ascending id, keeping the page number and size. A pageable
        // that already has a sort is returned unchanged.
        return pageable.getSort() == null ? new PageRequest(pageable.getPageNumber(), pageable.getPageSize(), SORT_BY_ID) : pageable;
    }

}
