/*
 * Base for services that each own one Lucene index on disk, stored under the configured search
 * directory in a subfolder named by getIndexName. Spring calls initialize after construction,
 * which opens the directory, the single IndexWriter and a SearcherManager fed from that writer;
 * close undoes this once at shutdown. Writes by subclasses through indexWriter become visible to
 * search only after commit refreshes the SearcherManager. search turns a query and a Spring Data
 * Pageable into a Page, fetching only the top offset+size hits and converting each stored Document
 * with a caller-supplied function.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

import pl.edu.sybeto.ftm.service.ServiceException;
import pl.edu.sybeto.ftm.service.search.SearchService;

public abstract class AbstractSearchService<T> implements SearchService {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Root directory for all indexes, taken from Spring configuration; each subclass's index lives
     * in a subdirectory beneath it.
     */
    @Value("${ftm-services.search.dir}")
    private String indexPath;

    protected final IndexWriterConfig config;
    private FSDirectory directory;
    protected IndexWriter indexWriter;
    protected SearcherManager searcherManager;

    protected PrefixQueryBuilder prefixQueryBuilder;

    /**
     * Makes close run its body only once, even if it is called again or from several threads.
     */
    private AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * The config must hold the analyzer used for indexing, because the prefix query builder reuses
     * it so query text is analyzed like indexed text.
     */
    public AbstractSearchService(IndexWriterConfig config) {
        this.config = config;
        prefixQueryBuilder = new PrefixQueryBuilder(config.getAnalyzer());
    }

    protected abstract String getIndexName();

    /**
     * Order matters: the writer needs the opened directory, and the SearcherManager is built from
     * the writer so searchers can see the writer's changes once refreshed. If the writer cannot be
     * opened, the directory is closed before rethrowing, so nothing is left open.
     */
    @PostConstruct
    protected void initialize() throws IOException {
        directory = FSDirectory.open(Paths.get(indexPath, getIndexName()));
        try {
            indexWriter = new IndexWriter(directory, config);
        } catch (IOException e) {
            directory.close();
            throw e;
        }
        searcherManager = new SearcherManager(indexWriter, new SearcherFactory());
    }

    /**
     * The searcher manager is closed before the writer it reads from; each step logs its own
     * IOException instead of throwing, so a failure in the first does not stop the second.
     */
    @PreDestroy
    protected void close() {
        if (closed.compareAndSet(false, true)) {
            log.info("Closing search index {}...", getIndexName());
            closeSearcher();
            closeWriter();
            log.info("Search index {} closed", getIndexName());
        }
    }

    @Override
    public void commit() throws ServiceException {
        try {
            indexWriter.commit();
            searcherManager.maybeRefreshBlocking();
        } catch (IOException e) {
            throw new ServiceException("Error during commit on index " + getIndexName(), e);
        }
    }

    @Override
    public void deleteAll() throws IOException {
        indexWriter.deleteAll();
        commit();
    }

    protected Query and(Query query1, Query query2) {
        if (query1 == null) {
            return query2;
        }
        return query2 == null ? query1 : booleanAnd(query1, query2);
    }

    /**
     * Unlike AbstractQueryBuilder.booleanAnd this does not skip nulls; it is only reached from
     * and(), which has already checked both clauses.
     */
    private Query booleanAnd(Query... clauses) {
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        for (Query clause : clauses) {
            builder.add(clause, BooleanClause.Occur.MUST);
        }
        return builder.build();
    }

    /**
     * A null query means no criteria were given and yields an empty page with no index access.
     * Otherwise Lucene is asked only for as many hits as the requested page needs, and the
     * searcher is always released in finally, even after an IOException.
     */
    protected Page<T> search(Query query, Pageable pageable, Function<Document, T> resultConverter) {
        Page<T> result;
        if (query == null) {
            //return empty result
            result = createEmptyPage(pageable.getPageSize());
        } else {
            IndexSearcher searcher = null;
            try {
                searcher = searcherManager.acquire();
                // Hits before the page must be fetched as well; for page 2 of size 10 the offset
                // is 20, so the top 30 hits are requested and items 20 to 29 are used.
                int topDocsLimit = pageable.getOffset() + pageable.getPageSize();
                // A null sort makes Lucene order hits by relevance score.
                Sort sort = sort(pageable);
                result = createPage(
                        searcher,
                        sort == null ? searcher.search(query, topDocsLimit) : searcher.search(query, topDocsLimit, sort),
                        pageable,
                        resultConverter);
            } catch (IOException e) {
                throw new ServiceException("Error occurred during search on index " + getIndexName(), e);
            } finally {
                releaseSearcher(searcher);
            }
        }
        return result;
    }

    /**
     * Each Spring order becomes a STRING SortField on the property name, with DESC setting
     * reverse. A Lucene STRING sort reads sorted doc values, so the property has to be indexed
     * that way (for example with STRING_SORTED). If there are no orders, null is returned and
     * results keep relevance order.
     */
    private Sort sort(Pageable pageable) {
        Sort sort = null;
        if (pageable.getSort() != null) {
            List<SortField> sortFields = new ArrayList<>();
            for (org.springframework.data.domain.Sort.Order order : pageable.getSort()) {
                boolean reverse = order.getDirection() == org.springframework.data.domain.Sort.Direction.DESC;
                sortFields.add(new SortField(order.getProperty(), SortField.Type.STRING, reverse));
            }
            if (!sortFields.isEmpty()) {
                SortField[] sortFieldArray = sortFields.toArray(new SortField[sortFields.size()]);
                sort = new Sort(sortFieldArray);
            }
        }
        return sort;
    }

    protected Term term(SearchField<?> field, String value) {
        return new Term(field.getName(), value);
    }

    /**
     * A blank value leaves the query as it was; otherwise an exact term on the field is ANDed in,
     * and a null query becomes just that term query.
     */
    protected Query addTermQuery(Query query, SearchField<?> field, String value) {
        Query result;
        if (StringUtils.isBlank(value)) {
            result = query;
        } else {
            Term fieldTerm = term(field, value);
            result = and(query, new TermQuery(fieldTerm));
        }
        return result;
    }

    /**
     * The page is always page 0 with a total of 0, whatever page was asked for.
     */
    private Page<T> createEmptyPage(int pageSize) {
        Pageable pageable = new PageRequest(0, pageSize);
        return new PageImpl<>(Collections.emptyList(), pageable, 0);
    }

    /**
     * Converts only the hits inside the page window, while keeping the full totalHits as the page
     * total. For example, with 25 hits, offset 20 and size 10, maxIndex is min(30, 25) = 25, so
     * five documents are loaded. The window never goes past scoreDocs, because search fetched
     * offset+size hits and maxIndex is capped by both that number and totalHits. When the offset
     * is at or beyond totalHits, the content is empty but the total is still reported.
     */
    private Page<T> createPage(IndexSearcher searcher, TopDocs hits, Pageable pageable, Function<Document, T> resultConverter) throws IOException {
        List<T> content;
        if (hits.totalHits > pageable.getOffset()) {
            int maxIndex = Math.min(pageable.getOffset() + pageable.getPageSize(), hits.totalHits);
            content = new ArrayList<>(maxIndex - pageable.getOffset());
            for (int i = pageable.getOffset(); i < maxIndex; i++) {
                Document document = searcher.doc(hits.scoreDocs[i].doc);
                T result = resultConverter.apply(document);
                content.add(result);
            }
        } else {
            content = Collections.emptyList();
        }
        return new PageImpl<>(content, pageable, hits.totalHits);
    }

    /**
     * Null when acquire failed, so there is nothing to release; a release failure is logged rather
     * than thrown, so it cannot hide the search result or an earlier exception.
     */
    private void releaseSearcher(IndexSearcher searcher) {
        if (searcher != null) {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                log.error("Error occurred when releasing searcher on index " + getIndexName(), e);
            }
        }
    }

    private void closeWriter() {
        // Closing the writer leaves its directory open, so the directory is closed after it.
        try (FSDirectory dir = directory) {
            indexWriter.close();
        } catch (IOException e) {
            log.error("Error occurred when closing index writer " + getIndexName(), e);
        }
    }

    private void closeSearcher() {
        try {
            searcherManager.close();
        } catch (IOException e) {
            log.error("Error occurred when closing searcher " + getIndexName(), e);
        }
    }

}
