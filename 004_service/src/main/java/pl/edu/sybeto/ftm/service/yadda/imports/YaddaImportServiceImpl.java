/*
 * Runs imports against every Yadda database listed in the configuration. A journal import for each
 * database fetches that database's journals and then computes proposals. For each journal with
 * status NOT_MONITORED in that database, the proposal step searches by ISSN and, if that does not
 * give exactly one hit, by title. A single hit sets the journal's yadda id and the PROPOSED status
 * and saves it; zero or several hits leave the journal untouched. Article import is delegated
 * either per database or for one journal, whose database is resolved by name.
 */
package pl.edu.sybeto.ftm.service.yadda.imports;

import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ftm.service.ServiceException;
import pl.edu.sybeto.ftm.service.config.ConfigurationService;
import pl.edu.sybeto.ftm.service.config.model.YaddaConfiguration;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.service.search.YaddaJournalSearchService;
import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;
import pl.edu.sybeto.ftm.service.yadda.YaddaImportService;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;

@Service
public class YaddaImportServiceImpl implements YaddaImportService {

    private static final Logger log = LoggerFactory.getLogger(YaddaImportServiceImpl.class);

    private final YaddaArticleImport yaddaArticleImport;
    private final YaddaJournalImport yaddaJournalImport;
    private final ConfigurationService configurationService;
    private final PublicationService publicationService;
    private final YaddaJournalSearchService searchService;

    @Autowired
    public YaddaImportServiceImpl(YaddaArticleImport yaddaArticleImport, YaddaJournalImport yaddaJournalImport,
            ConfigurationService configurationService, PublicationService publicationService,
            YaddaJournalSearchService searchService) {
        this.yaddaArticleImport = yaddaArticleImport;
        this.yaddaJournalImport = yaddaJournalImport;
        this.configurationService = configurationService;
        this.publicationService = publicationService;
        this.searchService = searchService;
    }

    @Override
    public void importYaddaJournals() throws IOException {
        // Each database is handled in turn, in the order the configuration lists them.
        forAllDatabases(this::importYaddaJournalsFromDatabase);
    }

    @Override
    public void importAllArticles() {
        forAllDatabases(yaddaArticleImport::importArticlesFromDatabase);
    }

    public void importJournalArticles(Journal journal) {
        YaddaConfiguration config = configurationService.getYaddaConfiguration();
        // An unknown database name fails with ServiceException before any article import starts.
        YaddaDatabase database = config.getDatabase(journal.getYaddaDb()).orElseThrow(() -> invalidDbName(journal));

        yaddaArticleImport.importArticlesFromJournal(journal, database);
    }

    /**
     * The configuration is fetched on every call rather than held in a field.
     */
    private void forAllDatabases(Consumer<YaddaDatabase> consumer) {
        YaddaConfiguration config = configurationService.getYaddaConfiguration();
        config.getDatabases().forEach(consumer);
    }

    private ServiceException invalidDbName(Journal journal) {
        return new ServiceException("Journal " + journal.getId() + " has invalid Yadda db: " + journal.getYaddaDb());
    }

    private void importYaddaJournalsFromDatabase(YaddaDatabase database) {
        yaddaJournalImport.importYaddaJournalsFromDatabase(database);
        // Proposals are computed only after the journal import for the same database has run.
        calculateYaddaJournalsProposals(database);
    }

    @VisibleForTesting
    void calculateYaddaJournalsProposals(YaddaDatabase database) {
        String dbName = database.getName();

        // Only journals of this database name with status NOT_MONITORED are considered.
        for (Journal journal : publicationService.iterateJournalsWithStatus(dbName, PublicationStatus.NOT_MONITORED)) {

            // Journals without a unique match are not saved, so an unsuccessful lookup writes
            // nothing.
            if (findProposalAndUpdate(dbName, journal)) {
                publicationService.save(journal);
            }
        }
    }

    private boolean findProposalAndUpdate(String dbName, Journal journal) {
        // The first search passes the ISSN with a null title.
        List<YaddaJournal> byIssn = searchService.findYaddaJournals(journal.getIssn(), null, dbName);

        boolean updated = updateIfOneProposalFound(journal, byIssn);

        // The title search runs only when the ISSN search did not give exactly one result. For
        // example, two ISSN hits fall through to the title search, and if that also returns two,
        // no proposal is made.
        if (!updated) {
            List<YaddaJournal> byTitle = searchService.findYaddaJournals(null, journal.getTitle(), dbName);
            updated = updateIfOneProposalFound(journal, byTitle);
        }

        return updated;
    }

    private boolean updateIfOneProposalFound(Journal journal, List<YaddaJournal> yJournals) {
        // Exactly one candidate is required; an empty or ambiguous list returns false and leaves
        // the journal as it was.
        if (yJournals.size() == 1) {
            journal.setYaddaId(yJournals.get(0).getYaddaId());
            journal.setJournalStatus(JournalStatus.PROPOSED);
            log.info("Journal (id: {}, title: {}) has got new proposal with yaddaId: {}",
                    journal.getId(), journal.getTitle(),
                    journal.getYaddaId());
            return true;
        }

        return false;
    }
}
