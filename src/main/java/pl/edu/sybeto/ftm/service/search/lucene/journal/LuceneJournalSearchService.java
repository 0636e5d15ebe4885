/*
 * Spring service that keeps the journal index in step with Journal entities and answers searches
 * with pages of journal ids. Writes and deletes go through the inherited indexWriter, keyed by an
 * exact term on the id field. Lookups build the query with JournalQueryBuilder, add a title sort
 * when the caller gave none, and map each hit to its id. IOExceptions are rethrown as
 * ServiceException carrying the journal id.
 */
package pl.edu.sybeto.ftm.service.search.lucene.journal;

import static pl.edu.sybeto.ftm.service.search.lucene.journal.JournalSearchFields.ID;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ftm.service.ServiceException;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.search.JournalQuery;
import pl.edu.sybeto.ftm.service.search.JournalSearchService;
import pl.edu.sybeto.ftm.service.search.lucene.AbstractSearchService;

@Service
public class LuceneJournalSearchService extends AbstractSearchService<String> implements JournalSearchService {

    /**
     * Ascending order on the sortable title copy, applied only when a request carries no sort.
     */
    private static final Sort DEFAULT_SORT = new Sort(JournalSearchFields.TITLE_SORT.getName());

    private final JournalSearchConverter converter = new JournalSearchConverter();
    private final JournalQueryBuilder queryBuilder;

    @Autowired
    public LuceneJournalSearchService(@Qualifier("journalIndexConfig") IndexWriterConfig indexConfig) {
        super(indexConfig);
        // The query builder takes its analyzer from the same config as the index writer, so
        // querying and indexing share one analyzer.
        this.queryBuilder = new JournalQueryBuilder(indexConfig.getAnalyzer());
    }

    @Override
    protected final String getIndexName() {
        return "journal";
    }

    @Override
    public void addToIndex(Journal journal) {
        Document doc = converter.convert(journal);
        try {
            // updateDocument deletes every document holding this id term and adds the new one in a
            // single step, so reindexing a journal does not leave a duplicate.
            indexWriter.updateDocument(idTerm(journal.getId()), doc);
        } catch (IOException e) {
            throw new ServiceException("Error during reindexing of journal (id: " + journal.getId() + ")", e);
        }
    }

    @Override
    public Page<String> findJournals(JournalQuery journalQuery, Pageable pageRequest) {
        Query query = queryBuilder.createQuery(journalQuery);
        return search(query, pageableWithDefaultSort(pageRequest), converter::getId);
    }

    @Override
    public void delete(String journalId) {
        try {
            indexWriter.deleteDocuments(idTerm(journalId));
        } catch (IOException e) {
            throw new ServiceException("Error during deletion of journal (id: " + journalId + ")", e);
        }
    }

    private Pageable pageableWithDefaultSort(Pageable pageRequest) {
        // Page number and size are kept and only DEFAULT_SORT is added. For example, page 2 of
        // size 20 without a sort becomes page 2, size 20, ordered by title_sort.
        return pageRequest.getSort() == null ? new PageRequest(pageRequest.getPageNumber(), pageRequest.getPageSize(), DEFAULT_SORT) : pageRequest;
    }

    private Term idTerm(String journalId) {
        return term(ID, journalId);
    }
}
