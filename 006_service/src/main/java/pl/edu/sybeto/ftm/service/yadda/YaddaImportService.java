package pl.edu.sybeto.ftm.service.yadda;

import java.io.IOException;

import pl.edu.sybeto.ftm.service.journal.model.Journal;

/**
 * Only the journal import declares IOException; neither article import throws a checked exception.
 */
public interface YaddaImportService {
    /* responsible for importing journals from Yadda */
    void importYaddaJournals() throws IOException;

    /* responsible for importing articles */
    void importArticles();

    /* responsible for importing articles for journal */
    void importArticles(Journal journal);
}
