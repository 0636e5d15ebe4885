/*
 * Declares the field names and types of the journal index, shared by JournalSearchConverter when
 * writing and by JournalQueryBuilder and LuceneJournalSearchService when querying and sorting. ID
 * is the field read back from hits through getId. TITLE_SORT backs the default title ordering, and
 * FULLTEXT_COVERAGE is the Integer field that the coverage range query targets.
 */
package pl.edu.sybeto.ftm.service.search.lucene.journal;

import static pl.edu.sybeto.ftm.service.search.lucene.SearchFieldType.*;

import pl.edu.sybeto.ftm.service.search.lucene.SearchField;

public class JournalSearchFields {

    public static final SearchField<String> TITLE = new SearchField<>("title", TEXT_UNSTORED);
    public static final SearchField<String> TITLE_SORT = new SearchField<>("title_sort", STRING_SORTED);
    public static final SearchField<String> ID = new SearchField<>("id", STRING_STORED);
    public static final SearchField<String> YADDA_DATABASE = new SearchField<>("yadda_database", STRING_UNSTORED);
    public static final SearchField<String> STATUS = new SearchField<>("status", STRING_UNSTORED);
    public static final SearchField<String> JOURNAL_STATUS = new SearchField<>("journal_status", STRING_UNSTORED);
    public static final SearchField<String> JOURNAL_COLLECTION = new SearchField<>("collection", STRING_UNSTORED);
    public static final SearchField<String> GRACE_PERIOD = new SearchField<>("grace_period", STRING_UNSTORED);
    public static final SearchField<Integer> FULLTEXT_COVERAGE = new SearchField<>("fulltext_coverage", INTEGER);

    private JournalSearchFields() {
        //utility class
    }
}
