/*
 * Builds the yadda journal lookup query by AND-ing a prefix clause on ISSN, a prefix clause on
 * title and an exact term on the database name.
 */
package pl.edu.sybeto.ftm.service.search.lucene.yadda;

import static pl.edu.sybeto.ftm.service.search.lucene.yadda.YaddaJournalSearchFields.*;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.Query;

import pl.edu.sybeto.ftm.service.search.lucene.AbstractQueryBuilder;

public class YaddaJournalQueryBuilder extends AbstractQueryBuilder {

    public YaddaJournalQueryBuilder(Analyzer analyzer) {
        super(analyzer);
    }

    public Query createQuery(String issn, String title, String databaseName) {
        return booleanAnd(prefixQuery(ISSN, issn), prefixQuery(TITLE, title), termQuery(YADDA_DATABASE, databaseName));
    }
}
