package pl.edu.sybeto.ftm.service.yadda;

import java.io.IOException;

import pl.edu.sybeto.ftm.service.journal.model.Journal;

/**
 * Brings Yadda journals and their articles into ftm.
 */
public interface YaddaImportService {

    /**
     * find all yadda data sources and import them
     */
    void importYaddaJournals() throws IOException;

    /**
     *  execute importJournalArticles for all journals
     */
    void importAllArticles();

    /**
     * import articles for the journal
     */
    void importJournalArticles(Journal journal);

}
