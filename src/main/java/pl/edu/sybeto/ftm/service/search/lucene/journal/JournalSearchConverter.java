/*
 * Flattens a Journal into a Lucene Document for the journal index and reads the journal id back
 * from hits. Enum and Boolean values go through SearchConversions so they match the terms
 * JournalQueryBuilder produces. Coverage is written as an integer percentage for range filtering.
 */
package pl.edu.sybeto.ftm.service.search.lucene.journal;

import static pl.edu.sybeto.ftm.service.search.lucene.journal.JournalSearchFields.*;

import java.time.LocalDate;
import java.util.Collection;

import org.apache.lucene.document.Document;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.search.lucene.AbstractSearchConverter;
import pl.edu.sybeto.ftm.service.search.lucene.SearchConversions;
import pl.edu.sybeto.ftm.service.search.lucene.SearchField;

public class JournalSearchConverter extends AbstractSearchConverter {

    public Document convert(Journal journal) {
        Document doc = new Document();
        addField(doc, ID, journal.getId());
        addField(doc, YADDA_DATABASE, journal.getYaddaDb());
        addField(doc, TITLE, journal.getTitle());
        // The title is written twice: once in the field searched by prefix and once in the sort
        // field that gives the default ordering.
        addField(doc, TITLE_SORT, journal.getTitle());
        addEnumField(doc, JOURNAL_STATUS, journal.getJournalStatus());
        addEnumField(doc, STATUS, journal.getStatus());
        addEnumField(doc, JOURNAL_COLLECTION, journal.getJournalCollections());
        addField(doc, FULLTEXT_COVERAGE, fulltextCoverage(journal));
        addField(doc, GRACE_PERIOD, gracePeriod(journal));
        return doc;
    }

    public String getId(Document doc) {
        return getValue(doc, ID);
    }

    private int fulltextCoverage(Journal journal) {
        int articlesWithFt = journal.getArticlesWithFulltextCount();
        int articlesCount = journal.getArticlesCount();
        // Integer division truncates, so 7 of 9 articles gives 700 / 9 = 77. A journal with no
        // articles gets 0 instead of dividing by zero.
        return articlesCount == 0 ? 0 : articlesWithFt * 100 / articlesCount;
    }

    private String gracePeriod(Journal journal) {
        // Grace-period state is evaluated against today's date at indexing time, so the indexed
        // flag changes only when the journal is reindexed.
        LocalDate now = LocalDate.now();
        boolean isWithinGracePeriod = journal.isWithinGracePeriod(now);
        return SearchConversions.convertBoolean(isWithinGracePeriod);
    }

    private <E extends Enum<E>> void addEnumField(Document doc, SearchField<String> field, E enumValue) {
        addField(doc, field, SearchConversions.convertEnum(enumValue));
    }

    private <E extends Enum<E>> void addEnumField(Document doc, SearchField<String> field, Collection<E> enumValues) {
        // Each collection adds one more value to the same field, so a term query on any of them
        // matches. enumValues must be non-null.
        enumValues.forEach(enumValue -> addEnumField(doc, field, enumValue));
    }
}
