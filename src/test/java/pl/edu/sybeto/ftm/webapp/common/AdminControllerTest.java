/*
 * Exercises the admin endpoints that recompute errors and rebuild the search indexes. Each test
 * saves journals directly through the services, then posts to an admin URL that must answer
 * exactly {"status":"OK"}. It then reads the store or the journal list page to see the effect. The
 * reindex test empties both indexes first, so only the rebuild can fill them.
 */
package pl.edu.sybeto.ftm.webapp.common;

import static java.util.Collections.singletonList;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.time.LocalDate;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;

import pl.edu.sybeto.ftm.service.journal.model.IgnoreDetails;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.service.journal.model.Range;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.service.search.JournalSearchService;
import pl.edu.sybeto.ftm.service.search.YaddaJournalSearchService;
import pl.edu.sybeto.ftm.service.yadda.YaddaJournalsService;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournals;
import pl.edu.sybeto.ftm.webapp.AbstractWebTest;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalViO;

public class AdminControllerTest extends AbstractWebTest {

    @Autowired
    private YaddaJournalsService yaddaJournalsService;

    @Autowired
    private JournalSearchService journalSearchService;

    @Autowired
    private YaddaJournalSearchService yaddaJournalSearchService;

    @Test
    public void recalculationShowsTheErrorsOfAJournalWhoseGracePeriodEnded() throws Exception {
        // The agreement dates from 2020-01-01 with six months of grace. The grace ignore saved
        // below ends on 2020-06-30, long past. Recalculation must therefore drop the ignore and
        // turn the journal back to ERRORS.
        Journal journal = journal("Grace Ended", "bazekon");
        journal.setAgreementDate(LocalDate.of(2020, 1, 1));
        journal.setGracePeriodMonths(6);
        journal.addArchivalRange(new Range(2018, 2019));
        IgnoreDetails grace = new IgnoreDetails("", LocalDate.of(2020, 6, 30), null);
        grace.setGracePeriod(true);
        PublicationError error = new PublicationError(ErrorType.MISSING_JOURNAL);
        error.setIgnoreDetails(grace);
        journal.addPublicationError(error);
        // The status is stored as IGNORED_ERRORS to match the ignore, so a later ERRORS can only
        // come from the recalculation.
        journal.setStatus(PublicationStatus.IGNORED_ERRORS);
        String id = publicationService.save(journal).getId();

        adminOperation("/admin/updateErrorsAndState");

        Journal recalculated = publicationService.findJournal(id).get();
        assertThat(recalculated.getStatus()).isEqualTo(PublicationStatus.ERRORS);
        assertThat(recalculated.getError(ErrorType.MISSING_JOURNAL).get().isIgnored()).isFalse();
    }

    @Test
    public void recalculationClearsEveryExpiredIgnoreAndKeepsAUsersIgnoreInTheGracePeriod() throws Exception {
        Journal expired = journal("Expired Ignores", "bazekon");
        expired.setAgreementDate(LocalDate.of(2020, 1, 1));
        expired.addArchivalRange(new Range(2018, 2019));
        new Year(expired).setValue(Integer.MIN_VALUE);
        // Both user ignores end on 2021-01-01, already past. After recalculation each error is
        // still there, but neither is ignored.
        expired.addPublicationError(ignoredUntil(ErrorType.BAD_STRUCTURE, LocalDate.of(2021, 1, 1)));
        expired.addPublicationError(ignoredUntil(ErrorType.MISSING_JOURNAL, LocalDate.of(2021, 1, 1)));
        String expiredId = publicationService.save(expired).getId();
        Journal inGracePeriod = journal("Ignored In Grace Period", "bazekon");
        // The agreement is one month old with six months of grace, so the grace period is still
        // running when the test runs.
        inGracePeriod.setAgreementDate(LocalDate.now().minusMonths(1));
        inGracePeriod.setGracePeriodMonths(6);
        inGracePeriod.addArchivalRange(new Range(2018, 2019));
        // A user's ignore with comment "user" and no cutoff date, not flagged as a grace-period
        // ignore.
        inGracePeriod.addPublicationError(ignoredUntil(ErrorType.MISSING_JOURNAL, null));
        String inGracePeriodId = publicationService.save(inGracePeriod).getId();

        adminOperation("/admin/updateErrorsAndState");

        assertThat(publicationService.findJournal(expiredId).get().getPublicationErrors())
                .extracting(PublicationError::getType, PublicationError::isIgnored)
                .containsOnly(tuple(ErrorType.BAD_STRUCTURE, false), tuple(ErrorType.MISSING_JOURNAL, false));
        IgnoreDetails kept = publicationService.findJournal(inGracePeriodId).get().getError(ErrorType.MISSING_JOURNAL).get().getIgnoreDetails();
        // The ignore survives as the user's own: the grace flag stays false and the comment is
        // unchanged, so recalculation did not replace it with a grace-period ignore.
        assertThat(kept.isGracePeriod()).isFalse();
        assertThat(kept.getComment()).isEqualTo("user");
    }

    @Test
    public void recalculationMarksAYearWithoutValueAsUnknown() throws Exception {
        Journal journal = journal("Year Without Value", "bazekon");
        journal.setAgreementDate(LocalDate.of(2020, 1, 1));
        // The year gets a Yadda id but no value, and recalculation must attach
        // UNKNOWN_PUBLICATION_YEAR to it as the journal's first child.
        new Year(journal).setYaddaId("bwmeta1.element.year");
        String id = publicationService.save(journal).getId();

        adminOperation("/admin/updateErrorsAndState");

        assertThat(publicationService.findJournal(id).get().children().findFirst().get().getError(ErrorType.UNKNOWN_PUBLICATION_YEAR))
                .isPresent();
    }

    @Test
    public void reindexRebuildsBothSearchIndexes() throws Exception {
        // Two journals in different databases both match the title filter. The Yadda journal is
        // saved separately, so the Yadda index also has something to rebuild.
        publicationService.save(journal("Reindex One", "bazekon"));
        publicationService.save(journal("Reindex Two", "baztech"));
        YaddaJournals yaddaJournals = new YaddaJournals();
        yaddaJournals.setDatabaseName("baztech");
        yaddaJournals.setJournals(singletonList(new YaddaJournal("bwmeta1.element.reindex", singletonList("Reindex Yadda"),
                singletonList("4444-0001"), "baztech")));
        yaddaJournalsService.save(yaddaJournals);
        // Clearing the indexes while the stores still hold the data makes the zero count below
        // prove that the list reads the index. The later counts then prove that reindex refilled
        // it from the stores.
        journalSearchService.deleteAll();
        yaddaJournalSearchService.deleteAll();
        assertThat(foundJournals("/journals?title=reindex")).isZero();

        adminOperation("/admin/reindex");

        assertThat(foundJournals("/journals?title=reindex")).isEqualTo(2);
        // Only Reindex Two is in baztech, so the database filter finds 1 of the 2.
        assertThat(foundJournals("/journals?yaddaDatabase=baztech")).isEqualTo(1);
        assertThat(yaddaJournalSearchService.findYaddaJournals("4444-0001", null, "baztech"))
                .extracting(YaddaJournal::getYaddaId).containsExactly("bwmeta1.element.reindex");
    }

    /**
     * Unsaved journal with only a title and a Yadda database; callers add the rest before saving.
     */
    private static Journal journal(String title, String yaddaDb) {
        Journal journal = new Journal();
        journal.setTitle(title);
        journal.setYaddaDb(yaddaDb);
        return journal;
    }

    /**
     * The ignore carries the comment "user" and the given cutoff, or no cutoff when null.
     */
    private static PublicationError ignoredUntil(ErrorType type, LocalDate cutoffDate) {
        PublicationError error = new PublicationError(type);
        error.setIgnoreDetails(new IgnoreDetails("user", cutoffDate));
        return error;
    }

    private void adminOperation(String url) throws Exception {
        // Fails the test unless the body is exactly {"status":"OK"}, so any error answer from the
        // admin operation surfaces here.
        mvc.perform(post(url).accept(MediaType.APPLICATION_JSON)).andExpect(content().string("{\"status\":\"OK\"}"));
    }

    private long foundJournals(String url) throws Exception {
        // Total elements counts every match, not only those on the first page.
        Page<JournalViO> page = modelAttribute(mvc.perform(get(url)).andReturn(), "page");
        return page.getTotalElements();
    }
}
