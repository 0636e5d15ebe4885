/*
 * Synchronizes the stored list of Yadda journals for one database with the journals its opensearch
 * endpoint currently returns. The stored list is loaded into an updater, or a new one is made from
 * the database name. Every result is added or updated, and journals not seen in this run are
 * removed. Local journals linked to removed entries are unlinked and saved. The list is saved only
 * when the updater reports a change, and that flag is returned so the caller can decide whether to
 * recompute proposals.
 */
package pl.edu.sybeto.ftm.service.yadda.imports;

import com.google.common.annotations.VisibleForTesting;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;
import pl.edu.sybeto.ftm.service.yadda.YaddaJournalsService;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournalsUpdater;
import pl.edu.sybeto.ftm.yadda.client.YaddaClientFactory;
import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchQuery;
import pl.edu.sybeto.ftm.yadda.client.opensearch.YaddaResult;

@Component
public class YaddaJournalImport extends AbstractYaddaImport {

    private static final Logger log = LoggerFactory.getLogger(YaddaJournalImport.class);

    private final PublicationService publicationService;

    private final YaddaJournalsService yaddaJournalsService;

    @Autowired
    public YaddaJournalImport(YaddaClientFactory yaddaClientFactory, PublicationService publicationService,
                              YaddaJournalsService yaddaJournalsService) {
        super(yaddaClientFactory);
        this.publicationService = publicationService;
        this.yaddaJournalsService = yaddaJournalsService;
    }

    public boolean importYaddaJournalsFromDatabase(YaddaDatabase database) {
        StopWatch watch = new StopWatch();
        watch.start();
        // A database with no stored list yet starts from an updater built from its name alone.
        YaddaJournalsUpdater updater = yaddaJournalsService.findByDatabaseName(database.getName())
                .map(YaddaJournalsUpdater::new).orElseGet(() -> new YaddaJournalsUpdater(database.getName()));
        Iterable<YaddaResult> journals = yaddaClient(database).iterate(OpensearchQuery.builder().journalsQuery());
        // counter counts results received, not changes; for example, 500 unchanged results log 500
        // while the method returns false.
        int counter = synchronizeWithYadda(updater, journals);
        watch.stop();
        log.info("Import of {} journals from {} database finished in {} ms", counter,
                database.getName(), watch.getTotalTimeMillis());
        return updater.isModified();
    }

    private int synchronizeWithYadda(YaddaJournalsUpdater updater, Iterable<YaddaResult> journals) {
        int counter = 0;
        for (YaddaResult result : journals) {
            updater.addOrUpdate(result.getId(), result.getTitle(), result.getIssn());
            counter++;
        }
        // Removal must follow the loop, because only then has every current result passed through
        // the updater.
        List<YaddaJournal> removed = updater.removeUntouchedJournals();
        // Local journals are unlinked before the journal list is saved.
        unlinkAndSaveJournals(removed);
        if (updater.isModified()) {
            log.info("Yadda journals have changed and will be saved");
            yaddaJournalsService.save(updater.getYaddaJournals());
        } else {
            log.info("Yadda journals have not changed");
        }
        return counter;
    }

    @VisibleForTesting
    void unlinkAndSaveJournals(List<YaddaJournal> removed) {
        // The filter unlinks as a side effect, so the terminal count() is what drives the
        // unlinking; the count covers only removed entries that had a local journal.
        long count = removed.stream().filter(this::unlinkJournalIfExists).count();
        if (count > 0) {
            log.info("Number of journals unlinked from yadda: {}", count);
        }
    }

    private boolean unlinkJournalIfExists(YaddaJournal yaddaJournal) {
        // The match uses both the Yadda id and the database name, so the same id in another
        // database is not touched.
        Optional<Journal> journal = publicationService.findOneByYaddaIdAndYaddaDatabase(
                yaddaJournal.getYaddaId(), yaddaJournal.getDatabaseName());
        journal.ifPresent(this::unlinkJournalFromYadda);
        return journal.isPresent();
    }

    private void unlinkJournalFromYadda(Journal journal) {
        // Unlinking drops the journal's years, marks it MISSING and clears its Yadda id, and the
        // journal is saved at once.
        journal.removeYears();
        journal.setJournalStatus(JournalStatus.MISSING);
        journal.setYaddaId(null);
        publicationService.save(journal);
        log.info("Journal have been unlinked from yadda (id: {}, title: {})", journal.getId(), journal.getTitle());
    }
}
