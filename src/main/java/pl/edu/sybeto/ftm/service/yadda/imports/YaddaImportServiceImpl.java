/*
 * Coordinates Yadda imports over the databases in the Yadda configuration. The journal import runs
 * YaddaJournalImport for each database. When the stored Yadda journal list changed, it proposes a
 * Yadda journal for each NOT_MONITORED journal by searching first by ISSN and then by title. The
 * article import hands off to YaddaArticleImport either for every database or for one journal.
 * That journal's Yadda database name must be present in the configuration.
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
        // The journal step catches nothing, so an exception for one database ends the loop and
        // later databases are not processed.
        forAllDatabases(this::importYaddaJournalsFromDatabase);
    }

    @Override
    public void importAllArticles() {
        // Per-journal errors are caught inside YaddaArticleImport, so one failing journal does not
        // stop later journals or databases.
        forAllDatabases(yaddaArticleImport::importArticlesFromDatabase);
    }

    public void importJournalArticles(Journal journal) {
        YaddaConfiguration config = configurationService.getYaddaConfiguration();
        // A journal whose database name is not configured fails with ServiceException before any
        // client is created.
        YaddaDatabase database = config.getDatabase(journal.getYaddaDb()).orElseThrow(() -> invalidDbName(journal));
        yaddaArticleImport.importArticlesFromJournal(journal, database);
    }

    private void forAllDatabases(Consumer<YaddaDatabase> consumer) {
        YaddaConfiguration config = configurationService.getYaddaConfiguration();
        // Each configured database is passed to the consumer in turn, and an exception from the
        // consumer ends the loop.
        config.getDatabases().forEach(consumer);
    }

    private ServiceException invalidDbName(Journal journal) {
        return new ServiceException("Journal " + journal.getId() + " has invalid Yadda db: " + journal.getYaddaDb());
    }

    private void importYaddaJournalsFromDatabase(YaddaDatabase database) {
        // Proposals are recalculated only when the stored Yadda journal list was modified; if it
        // is unchanged, no search runs at all.
        boolean modified = yaddaJournalImport.importYaddaJournalsFromDatabase(database);
        if (modified) {
            calculateYaddaJournalsProposals(database);
        }
    }

    @VisibleForTesting
    void calculateYaddaJournalsProposals(YaddaDatabase database) {
        String dbName = database.getName();
        for (Journal journal : publicationService.iterateJournalsWithStatus(dbName, PublicationStatus.NOT_MONITORED)) {
            if (findProposalAndUpdate(dbName, journal)) {
                publicationService.save(journal);
            }
        }
    }

    private boolean findProposalAndUpdate(String dbName, Journal journal) {
        // The ISSN search comes first; the title search runs only when ISSN gave zero or several
        // matches. For example, 2 ISSN hits and 1 title hit lead to the title hit being proposed.
        List<YaddaJournal> byIssn = searchService.findYaddaJournals(journal.getIssn(), null, dbName);
        boolean updated = updateIfOneProposalFound(journal, byIssn);
        if (!updated) {
            List<YaddaJournal> byTitle = searchService.findYaddaJournals(null, journal.getTitle(), dbName);
            updated = updateIfOneProposalFound(journal, byTitle);
        }
        return updated;
    }

    private boolean updateIfOneProposalFound(Journal journal, List<YaddaJournal> yJournals) {
        // Exactly one match is required. Zero or several matches count as ambiguous and leave the
        // journal unchanged.
        if (yJournals.size() == 1) {
            journal.setYaddaId(yJournals.get(0).getYaddaId());
            journal.setJournalStatus(JournalStatus.PROPOSED);
            log.info("Journal (id: {}, title: {}) has got new proposal with yaddaId: {}",
                    journal.getId(), journal.getTitle(), journal.getYaddaId());
            return true;
        }
        return false;
    }
}
