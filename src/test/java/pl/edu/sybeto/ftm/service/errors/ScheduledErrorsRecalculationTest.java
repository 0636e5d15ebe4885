/*
 * Saves a journal whose status is OK, then polls the stored copy until the scheduled recalculation
 * rewrites that status. The test expects UNKNOWN as the result.
 */
package pl.edu.sybeto.ftm.service.errors;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

import pl.edu.sybeto.ftm.service.AbstractServiceTest;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;

/**
 * The recalculation runs by itself on the cron of the settings, here every second.
 */
@TestPropertySource(properties = "ftm-services.recalculateErrors.cron=* * * * * *")
public class ScheduledErrorsRecalculationTest extends AbstractServiceTest {

    @Autowired
    private PublicationService publicationService;

    @Test
    public void recalculatesStatusesOnTheCronOfTheSettings() throws InterruptedException {
        Journal journal = new Journal();
        journal.setTitle("Nowe");
        journal.setStatus(PublicationStatus.OK);
        String id = publicationService.save(journal).getId();

        PublicationStatus status = PublicationStatus.OK;
        // Polls at most 30 times with 100 ms gaps, about three seconds, which covers several
        // one-second cron firings. The loop ends as soon as the status leaves OK.
        for (int i = 0; i < 30 && status == PublicationStatus.OK; i++) {
            Thread.sleep(100);
            status = publicationService.findJournal(id).get().getStatus();
        }
        // If no recalculation ran within the limit, the status is still OK and this assertion
        // fails.
        assertThat(status).isEqualTo(PublicationStatus.UNKNOWN);
    }
}
