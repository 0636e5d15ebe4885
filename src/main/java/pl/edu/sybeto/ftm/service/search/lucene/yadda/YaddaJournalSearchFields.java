/*
 * Declares the yadda index fields. All four use stored types because hits are turned back into
 * YaddaJournal objects, and YADDA_DATABASE is also the key for replacing a database's batch.
 */
package pl.edu.sybeto.ftm.service.search.lucene.yadda;

import static pl.edu.sybeto.ftm.service.search.lucene.SearchFieldType.*;

import pl.edu.sybeto.ftm.service.search.lucene.SearchField;

public class YaddaJournalSearchFields {

    public static final SearchField<String> TITLE = new SearchField<>("title", TEXT_STORED);
    public static final SearchField<String> ISSN = new SearchField<>("issn", TEXT_STORED);
    public static final SearchField<String> YADDA_ID = new SearchField<>("yadda_id", STRING_STORED);
    public static final SearchField<String> YADDA_DATABASE = new SearchField<>("yadda_database", STRING_STORED);

    private YaddaJournalSearchFields() {
        //utility class
    }
}
