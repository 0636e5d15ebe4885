/*
 * Imports article trees for journals of a Yadda database. For each journal that has a chosen Yadda
 * journal and a Yadda id, article-level elements are queried through opensearch and each is merged
 * into the journal's year, issue and article tree by YaddaUpdate. Publications that were not
 * reached are then removed, the rest are sorted, and errors are recalculated through
 * ErrorsService. The import runs either for all journals of one database or for a single journal.
 * A failure for one journal is logged, and the remaining journals still run.
 */
package pl.edu.sybeto.ftm.service.yadda.imports;

import com.google.common.annotations.VisibleForTesting;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import pl.edu.sybeto.ftm.service.errors.ErrorsService;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.JournalTreeUpdater;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;
import pl.edu.sybeto.ftm.yadda.client.YaddaClient;
import pl.edu.sybeto.ftm.yadda.client.YaddaClientFactory;
import pl.edu.sybeto.ftm.yadda.client.YaddaHierarchyLevel;
import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchQuery;
import pl.edu.sybeto.model.bwmeta.y.YElement;

@Component
public class YaddaArticleImport extends AbstractYaddaImport {

    private static final Logger log = LoggerFactory.getLogger(YaddaArticleImport.class);

    private final PublicationService publicationService;

    private final YaddaUpdate yaddaUpdate;

    private final ErrorsService errorsService;

    @Autowired
    public YaddaArticleImport(YaddaClientFactory yaddaClientFactory, PublicationService publicationService,
                              YaddaUpdate yaddaUpdate, ErrorsService errorsService) {
        super(yaddaClientFactory);
        this.publicationService = publicationService;
        this.yaddaUpdate = yaddaUpdate;
        this.errorsService = errorsService;
    }

    /**
     * One client is built for the database and reused for every journal of that database.
     */
    void importArticlesFromDatabase(YaddaDatabase database) {
        YaddaClient yaddaClient = yaddaClient(database);
        Iterable<Journal> databaseJournals = publicationService.iterateAllJournals(database.getName());
        for (Journal journal : databaseJournals) {
            try {
                importJournalArticles(journal, yaddaClient, database.getName());
            } catch (Exception e) {
                log.error("Article import error (journal: " + journal.getTitle() + ", database: " + database.getName() +
                        " , journalId: " + journal.getId() + ")", e);
            }
        }
    }

    /**
     * Entry point for a single journal; errors are logged rather than thrown, because
     * importJournalArticles catches them.
     */
    void importArticlesFromJournal(Journal journal, YaddaDatabase database) {
        YaddaClient yaddaClient = yaddaClient(database);
        importJournalArticles(journal, yaddaClient, database.getName());
    }

    private void importJournalArticles(Journal journal, YaddaClient yaddaClient, String dbName) {
        try {
            // Journals whose Yadda journal is not yet chosen, or that have no Yadda id, are
            // skipped without logging.
            if (articlesCanBeImportedFromJournal(journal)) {
                doImportJournalArticles(journal, yaddaClient, dbName);
            }
        } catch (Exception e) {
            log.error("Article import error (journal: " + journal.getTitle() + ", database: " + dbName +
                    " , journalId: " + journal.getId() + ")", e);
        }
    }

    /**
     * Order matters: the tree is updated first, debug counters are read from the updated tree, and
     * only then are errors recalculated for the journal.
     */
    private void doImportJournalArticles(Journal journal, YaddaClient yaddaClient, String dbName) {
        StopWatch watch = new StopWatch();
        watch.start();
        int counter = performJournalUpdateFromYadda(journal, yaddaClient);
        logImportCounters(journal, dbName);
        errorsService.recalculateErrorsAndSave(journal);
        watch.stop();
        log.info("Import of {} articles finished in {} ms (journal: {}, database: {})", counter,
                watch.getTotalTimeMillis(), journal.getTitle(), dbName);
    }

    @VisibleForTesting
    int performJournalUpdateFromYadda(Journal journal, YaddaClient yaddaClient) {
        // Each article passes through this one updater, so at the end it can tell which existing
        // publications were reached and which were not.
        JournalTreeUpdater journalUpdater = new JournalTreeUpdater(journal);
        int counter = 0;
        for (YElement yArticle : iterateArticles(journal, yaddaClient)) {
            yaddaUpdate.update(yArticle, journalUpdater);
            counter++;
        }
        // Removal runs only after every article has gone through the updater, so publications
        // still present in Yadda are kept.
        journalUpdater.removeUntouchedPublications();
        journalUpdater.sortPublications();
        // Only a first import changes the status: NOT_YET_IMPORTED becomes IMPORTED, and any other
        // status is left as it is.
        if (journal.getJournalStatus() == JournalStatus.NOT_YET_IMPORTED) {
            journal.setJournalStatus(JournalStatus.IMPORTED);
        }
        return counter;
    }

    private Iterable<YElement> iterateArticles(Journal journal, YaddaClient yaddaClient) {
        // Asks for elements at ARTICLE level inside the journal's Yadda id; the client iterates
        // over every match.
        OpensearchQuery query = OpensearchQuery.builder()
                .inJournalQuery(journal.getYaddaId(), YaddaHierarchyLevel.ARTICLE);
        return yaddaClient.iterateYElements(query);
    }

    private void logImportCounters(Journal journal, String dbName) {
        // Counting walks the tree, so it runs only when debug logging is on.
        if (log.isDebugEnabled()) {
            int years = countChildren(journal);
            // The issue count is the sum of children over all years; for example, years with 3 and
            // 4 issues give 7.
            int issues = journal.children().mapToInt(this::countChildren).sum();
            int articles = journal.getArticlesCount();
            log.debug("After import stats - journal: {}, database: {}, journalId: {}\n\tyears:{} , issues: {}, articles: {}",
                    journal.getTitle(), dbName, journal.getId(), years, issues, articles);
        }
    }

    private boolean articlesCanBeImportedFromJournal(Journal journal) {
        // Both conditions must hold. isNotEmpty treats a null Yadda id the same as an empty one.
        return !journal.getJournalStatus().isYaddaJournalNotYetChosen() && StringUtils.isNotEmpty(journal.getYaddaId());
    }

    private int countChildren(Publication publication) {
        // The stream count is a long and is narrowed to int.
        return (int) publication.children().count();
    }

}
