/*
 * Keeps one Lucene index on disk: journals are written per database through a single IndexWriter
 * and read through a SearcherManager built on that writer. Writes become visible to searches when
 * commit() refreshes the manager or when the background reopen thread does. initialize() must run
 * before any other call, since it opens the directory, writer, manager and thread; close() shuts
 * them down in reverse order and runs at most once. Searches combine ISSN and title prefix queries
 * with an optional database filter and return at most ten journals.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import static pl.edu.sybeto.ftm.service.search.lucene.SearchField.ISSN;
import static pl.edu.sybeto.ftm.service.search.lucene.SearchField.TITLE;
import static pl.edu.sybeto.ftm.service.search.lucene.SearchField.YADDA_DATABASE;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ControlledRealTimeReopenThread;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ftm.service.ServiceException;
import pl.edu.sybeto.ftm.service.search.SearchService;
import pl.edu.sybeto.ftm.service.utils.LoggingExceptionHandler;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournals;

@Service
public class LuceneSearchService implements SearchService {

    private static final Logger log = LoggerFactory.getLogger(LuceneSearchService.class);

    /**
     * Caps each search at the ten top-scoring documents.
     */
    private static int MAX_RESULTS = 10;

    @Value("${ftm-services.search.dir}")
    private String indexPath;

    private final IndexWriterConfig config;

    private final SearchConverter converter = new SearchConverter();

    private FSDirectory directory;

    private IndexWriter indexWriter;

    private SearcherManager searcherManager;

    private ControlledRealTimeReopenThread<IndexSearcher> realTimeReopenThread;

    private PrefixQueryBuilder prefixQueryBuilder;

    /**
     * Set by the first close() so that later calls do nothing.
     */
    private AtomicBoolean closed = new AtomicBoolean(false);

    @Autowired
    public LuceneSearchService(IndexWriterConfig config) {
        this.config = config;
        // The prefix query builder gets the same analyzer the writer indexes with.
        prefixQueryBuilder = new PrefixQueryBuilder(config.getAnalyzer());
    }

    @PostConstruct
    protected void initialize() throws IOException {
        directory = FSDirectory.open(Paths.get(indexPath));
        // If opening the writer fails, nothing else would close the directory, so it is closed
        // here before the exception is rethrown.
        try {
            indexWriter = new IndexWriter(directory, config);
        } catch (IOException e) {
            directory.close();
            throw e;
        }
        // Building the manager from the writer rather than from the directory lets refreshed
        // searchers see changes that are not yet committed.
        searcherManager = new SearcherManager(indexWriter, new SearcherFactory());
        startNearRealTimeThread();
    }

    @Override
    public void indexYaddaJournals(YaddaJournals journals) {
        List<Document> documents = converter.convert(journals.getJournals());
        Term deleteByDb = term(YADDA_DATABASE, journals.getDatabaseName());

        try {
            // Deletes every document whose database field equals the batch's database name and
            // adds the new batch as one atomic step for readers, so reindexing a database replaces
            // its journals rather than adding to them.
            indexWriter.updateDocuments(deleteByDb, documents);
        } catch (IOException e) {
            String db = journals == null ? null : journals.getDatabaseName();
            throw new ServiceException("Error during reindexing of journals (db: " + db + ")", e);
        }
    }

    @Override
    public void commit() throws ServiceException {
        try {
            indexWriter.commit();
            // Blocks until the manager has reopened, so a search made after commit() returns sees
            // the committed state.
            searcherManager.maybeRefreshBlocking();
        } catch (IOException e) {
            throw new ServiceException("Error during commit", e);
        }
    }

    @Override
    public void deleteAll() throws IOException {
        // Drops the whole index, not one database; commit() then persists the deletion and
        // refreshes searchers.
        indexWriter.deleteAll();
        commit();
    }

    @Override
    public List<YaddaJournal> findYaddaJournals(String issn, String title, String databaseName) {
        // A database name alone is not enough to search: with neither an ISSN nor a title the
        // method returns an empty list without touching the index.
        if (StringUtils.isBlank(issn) && StringUtils.isBlank(title)) {
            return Collections.emptyList();
        }

        Query query = null;

        if (StringUtils.isNotBlank(issn)) {
            query = prefixQueryBuilder.createPrefixQuery(ISSN, issn);
        }
        if (StringUtils.isNotBlank(title)) {
            Query titleQuery = prefixQueryBuilder.createPrefixQuery(TITLE, title);
            // and() tolerates the null left by a blank ISSN: with only a title, the title query is
            // used alone; with both given, both must match.
            query = and(query, titleQuery);
        }

        return searchYaddaJournals(query, databaseName);
    }

    private List<YaddaJournal> searchYaddaJournals(Query query, String databaseName) {
        IndexSearcher searcher = null;
        try {
            // Each acquire must be matched by a release, done in the finally block, or the
            // searcher's reader can never be closed.
            searcher = searcherManager.acquire();

            Query dbQuery = addDatabaseQuery(query, databaseName);

            TopDocs hits = searcher.search(dbQuery, MAX_RESULTS);
            return asYaddaJournals(searcher, hits);
        } catch (IOException e) {
            throw new ServiceException("Error occurred during search", e);
        } finally {
            releaseSearcher(searcher);
            searcher = null;
        }
    }

    private List<YaddaJournal> asYaddaJournals(IndexSearcher searcher, TopDocs hits) throws IOException {
        // The capacity follows the total match count, while scoreDocs holds at most MAX_RESULTS
        // documents.
        List<YaddaJournal> results = new ArrayList<>(hits.totalHits);
        for (ScoreDoc sd : hits.scoreDocs) {
            Document document = searcher.doc(sd.doc);
            results.add(converter.asYaddaJournal(document));
        }
        return results;
    }

    /**
     * Returns the other argument when one is null (null when both are), and a conjunction of both
     * otherwise.
     */
    private Query and(Query first, Query second) {
        if (first == null) {
            return second;
        }

        return second == null ? first : booleanAnd(first, second);
    }

    private Query booleanAnd(Query... clauses) {
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        for (Query clause : clauses) {
            builder.add(clause, BooleanClause.Occur.MUST);
        }
        return builder.build();
    }

    private Query addDatabaseQuery(Query query, String databaseName) {
        Query result;
        // A blank database name leaves the query unfiltered; otherwise the exact database term is
        // added as a required clause.
        if (StringUtils.isBlank(databaseName)) {
            result = query;
        } else {
            Term db = term(YADDA_DATABASE, databaseName);
            result = and(query, new TermQuery(db));
        }
        return result;
    }

    private void releaseSearcher(IndexSearcher searcher) {
        if (searcher != null) {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                log.error("Error occurred when releasing searcher", e);
            }
        }
    }

    private Term term(SearchField field, String value) {
        return new Term(field.getName(), value);
    }

    @PreDestroy
    protected void close() {
        // compareAndSet lets only the first caller, even one on another thread, run the shutdown.
        if (closed.compareAndSet(false, true)) {

            log.info("Closing search service...");

            // The reopen thread uses the writer and the manager, so it stops first; the manager
            // closes before the writer its searchers come from.
            closeRealTimeReopenThread();
            closeSearcher();
            closeWriter();

            log.info("Search service closed");
        }
    }

    // Starts the reopen loop once, on its own thread, which runs until close() stops it.
    protected void startNearRealTimeThread() {
        log.info("Lucene's real time reopen thread starts");

        // Both staleness targets are one second, so the thread refreshes the manager about once a
        // second.
        realTimeReopenThread = new ControlledRealTimeReopenThread<IndexSearcher>(indexWriter, searcherManager, 1.0, 1.0);
        realTimeReopenThread.setUncaughtExceptionHandler(new LoggingExceptionHandler());
        realTimeReopenThread.start();
    }

    private void closeRealTimeReopenThread() {
        if (realTimeReopenThread != null) {
            realTimeReopenThread.close();
        }
    }

    private void closeWriter() {
        // Closing the writer leaves its directory open, so the directory is closed after it.
        try (FSDirectory dir = directory) {
            indexWriter.close();
        } catch (IOException e) {
            // Failures here are only logged, so shutdown carries on.
            log.error("Error occurred when closing index writer " + indexPath, e);
        }
    }

    private void closeSearcher() {
        try {
            searcherManager.close();
        } catch (IOException e) {
            // Logged rather than thrown, so closeWriter() still runs afterwards.
            log.error("Error occurred when closing searcher " + indexPath, e);
        }
    }

}
