/*
 * Spring service for the yaddaJournal index, which holds journals grouped by source database and
 * is searched for matches by ISSN or title. Indexing replaces all of a database's journals in one
 * Lucene call keyed on the database name. Lookups return at most the first ten hits, rebuilt from
 * stored fields.
 */
package pl.edu.sybeto.ftm.service.search.lucene.yadda;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ftm.service.ServiceException;
import pl.edu.sybeto.ftm.service.search.YaddaJournalSearchService;
import pl.edu.sybeto.ftm.service.search.lucene.AbstractSearchService;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournals;

@Service
public class LuceneYaddaJournalSearchService extends AbstractSearchService<YaddaJournal> implements YaddaJournalSearchService {

    /**
     * Lookups never return more than these first ten hits.
     */
    private static final PageRequest DEFAULT_PAGE = new PageRequest(0, 10);

    private final YaddaJournalSearchConverter converter = new YaddaJournalSearchConverter();
    private final YaddaJournalQueryBuilder queryBuilder;

    @Autowired
    public LuceneYaddaJournalSearchService(@Qualifier("yaddaJournalIndexConfig") IndexWriterConfig indexConfig) {
        super(indexConfig);
        this.queryBuilder = new YaddaJournalQueryBuilder(indexConfig.getAnalyzer());
    }

    @Override
    protected final String getIndexName() {
        return "yaddaJournal";
    }

    @Override
    public void addToIndex(YaddaJournals journals) {
        List<Document> documents = converter.convert(journals.getJournals());
        // The delete key uses the batch's database name, while each document stores its own
        // journal's database name. The two must agree, or a later batch will not remove these
        // documents.
        Term deleteByDb = term(YaddaJournalSearchFields.YADDA_DATABASE, journals.getDatabaseName());
        try {
            // All documents of the database are removed before the batch is added, so journals
            // missing from the new batch drop out of the index.
            indexWriter.updateDocuments(deleteByDb, documents);
        } catch (IOException e) {
            String dbName = journals == null ? null : journals.getDatabaseName();
            throw new ServiceException("Error during reindexing of yadda journals (db: " + dbName + ")", e);
        }
    }

    @Override
    public List<YaddaJournal> findYaddaJournals(String issn, String title, String databaseName) {
        // With neither ISSN nor title there is nothing to match, so no search runs even when a
        // database name is given.
        if (StringUtils.isBlank(issn) && StringUtils.isBlank(title)) {
            return Collections.emptyList();
        }
        Query query = queryBuilder.createQuery(issn, title, databaseName);
        Page<YaddaJournal> result = search(query, DEFAULT_PAGE, converter::asYaddaJournal);
        return result.getContent();
    }

}
