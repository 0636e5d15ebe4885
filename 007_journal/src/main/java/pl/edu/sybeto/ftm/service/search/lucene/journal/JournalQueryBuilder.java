/*
 * Turns a JournalQuery into one Lucene query. Each criterion becomes a subquery on a
 * JournalSearchFields field, and booleanAnd combines them. Enum and Boolean criteria go through
 * SearchConversions so they match the values JournalSearchConverter writes, and the coverage
 * bounds become an inclusive integer range.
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
		Query query = booleanAnd(
				prefixQuery(JournalSearchFields.TITLE, journalQuery.getTitle()),
				termQuery(JournalSearchFields.YADDA_DATABASE, journalQuery.getYaddaDatabase()),
				termQuery(JournalSearchFields.STATUS, journalQuery.getPublicationStatus()),
				termQuery(JournalSearchFields.JOURNAL_STATUS, journalQuery.getJournalStatus()),
				termQuery(JournalSearchFields.GRACE_PERIOD, journalQuery.getGracePeriod()),
				fulltextCoverageQuery(journalQuery.getFulltextCoverageMinInclusive(),
						journalQuery.getFulltextCoverageMaxInclusive())
		);
		// If booleanAnd returns null, a MatchAllDocsQuery is returned instead, so callers never
		// receive a null query.
		return query != null ? query : new MatchAllDocsQuery();
	}

	/**
	 * Uses the same SearchConversions call the converter applies to the status fields, then
	 * delegates to the string term query, so query terms equal indexed terms.
	 */
	private <E extends Enum<E>> Query termQuery(SearchField<?> field, E value) {
		return termQuery(field, SearchConversions.convertEnum(value));
	}

	private Query termQuery(SearchField<?> field, Boolean value) {
		return termQuery(field, SearchConversions.convertBoolean(value));
	}

	private Query fulltextCoverageQuery(Integer lower, Integer upper) {
		Query result;
		// With neither bound set, this criterion yields null. Otherwise a missing bound defaults
		// to 0 or 100: for example, lower 40 with no upper gives the inclusive range 40 to 100.
		if (lower == null && upper == null) {
			result = null;
		} else {
			int min = MoreObjects.firstNonNull(lower, 0);
			int max = MoreObjects.firstNonNull(upper, 100);
			result = IntPoint.newRangeQuery(JournalSearchFields.FULLTEXT_COVERAGE.getName(), min, max);
		}
		return result;
	}
}
