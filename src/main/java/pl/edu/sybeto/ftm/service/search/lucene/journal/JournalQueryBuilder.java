/*
 * Translates a JournalQuery into a single Lucene query with booleanAnd from the base class. It
 * joins a prefix clause on the title, exact term clauses for database, publication status, journal
 * status, grace period and collection, and an inclusive range on full-text coverage. Enum and
 * Boolean criteria are first turned into strings through SearchConversions, the same conversion
 * the converter uses when writing, so the terms line up with indexed values.
 */
package pl.edu.sybeto.ftm.service.search.lucene.journal;

import com.google.common.base.MoreObjects;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;

import pl.edu.sybeto.ftm.service.search.JournalQuery;
import pl.edu.sybeto.ftm.service.search.lucene.AbstractQueryBuilder;
import pl.edu.sybeto.ftm.service.search.lucene.SearchConversions;
import pl.edu.sybeto.ftm.service.search.lucene.SearchField;

public class JournalQueryBuilder extends AbstractQueryBuilder {

    public JournalQueryBuilder(Analyzer analyzer) {
        super(analyzer);
    }

    public Query createQuery(JournalQuery journalQuery) {
        Query query = booleanAnd(prefixQuery(JournalSearchFields.TITLE, journalQuery.getTitle()),
                termQuery(JournalSearchFields.YADDA_DATABASE, journalQuery.getYaddaDatabase()),
                termQuery(JournalSearchFields.STATUS, journalQuery.getPublicationStatus()),
                termQuery(JournalSearchFields.JOURNAL_STATUS, journalQuery.getJournalStatus()),
                termQuery(JournalSearchFields.GRACE_PERIOD, journalQuery.getGracePeriod()),
                termQuery(JournalSearchFields.JOURNAL_COLLECTION, journalQuery.getCollection()),
                fulltextCoverageQuery(journalQuery.getFulltextCoverageMinInclusive(), journalQuery.getFulltextCoverageMaxInclusive()));
        // When booleanAnd yields null, the search falls back to matching every journal instead of
        // passing null on.
        return query != null ? query : new MatchAllDocsQuery();
    }

    private <E extends Enum<E>> Query termQuery(SearchField<?> field, E enumValue) {
        return termQuery(field, SearchConversions.convertEnum(enumValue));
    }

    private Query termQuery(SearchField<?> field, Boolean booleanValue) {
        return termQuery(field, SearchConversions.convertBoolean(booleanValue));
    }

    private Query fulltextCoverageQuery(Integer min, Integer max) {
        // The coverage filter is skipped only when both bounds are missing. A single missing bound
        // is filled from the 0..100 percentage scale, so a min of 30 with no max becomes the
        // inclusive range 30 to 100.
        if (min == null && max == null) {
            return null;
        } else {
            int from = MoreObjects.firstNonNull(min, 0);
            int to = MoreObjects.firstNonNull(max, 100);
            return IntPoint.newRangeQuery(JournalSearchFields.FULLTEXT_COVERAGE.getName(), from, to);
        }
    }
}
