package pl.edu.sybeto.ftm.service.search;

import java.util.List;

import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournals;

public interface YaddaJournalSearchService extends SearchService {
    void addToIndex(YaddaJournals yaddaJournals);
    /**
     * All three criteria are Strings, so swapping arguments still compiles. Keep the order
     * issn, title, database.
     */
    List<YaddaJournal> findYaddaJournals(String issn, String title, String databaseName);
}
