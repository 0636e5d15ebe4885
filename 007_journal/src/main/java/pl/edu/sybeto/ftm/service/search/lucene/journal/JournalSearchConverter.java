/*
 * Builds the Lucene document indexed for one Journal, filling each field the query builder
 * searches, and reads the journal id back from a stored document. The coverage percentage and the
 * grace-period flag are computed at conversion time.
 */
package pl.edu.sybeto.ftm.service.search.lucene.journal;

import java.time.LocalDate;

import org.apache.lucene.document.Document;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.search.lucene.AbstractSearchConverter;
import pl.edu.sybeto.ftm.service.search.lucene.SearchConversions;

public class JournalSearchConverter extends AbstractSearchConverter {

	public Document convert(Journal journal) {
		Document document = new Document();
		addField(document, JournalSearchFields.ID, journal.getId());
		addField(document, JournalSearchFields.YADDA_DATABASE, journal.getYaddaDb());
		addField(document, JournalSearchFields.TITLE, journal.getTitle());
		// The title is added twice, as searchable text and under the separate sort field.
		addField(document, JournalSearchFields.TITLE_SORT, journal.getTitle());
		addField(document, JournalSearchFields.JOURNAL_STATUS, SearchConversions.convertEnum(journal.getJournalStatus()));
		addField(document, JournalSearchFields.STATUS, SearchConversions.convertEnum(journal.getStatus()));
		addField(document, JournalSearchFields.FULLTEXT_COVERAGE, fulltextCoverage(journal));
		addField(document, JournalSearchFields.GRACE_PERIOD, gracePeriod(journal));
		return document;
	}

	public String getId(Document document) {
		return getValue(document, JournalSearchFields.ID);
	}

	private int fulltextCoverage(Journal journal) {
		int articles = journal.getArticlesCount();
		// The percentage is an integer and is truncated: 7 of 20 articles gives 700 / 20 = 35, and
		// 1 of 3 gives 33. Zero articles gives 0 instead of dividing by zero.
		return articles == 0 ? 0 : (journal.getArticlesWithFulltextCount() * 100 / articles);
	}

	private String gracePeriod(Journal journal) {
		// This is evaluated against today's date when the document is built, so the indexed flag
		// reflects the day of indexing.
		boolean gracePeriod = journal.isWithinGracePeriod(LocalDate.now());
		return SearchConversions.convertBoolean(gracePeriod);
	}
}
