/*
 * Cron-driven job, with its schedule taken from the ftm-services.recalculateErrors.cron property.
 * It walks every journal from PublicationService and has ErrorsService recalculate and save each
 * one's errors in turn. A failure on one journal is logged with its title and id, and the walk
 * moves on to the next journal.
 */
package pl.edu.sybeto.ftm.service.errors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;

@Component
public class ScheduledErrorsRecalculation {

    private static final Logger log = LoggerFactory.getLogger(ScheduledErrorsRecalculation.class);
    private final PublicationService publicationService;
    private final ErrorsService errorsService;

    @Autowired
    public ScheduledErrorsRecalculation(PublicationService publicationService, ErrorsService errorsService) {
        this.publicationService = publicationService;
        this.errorsService = errorsService;
    }

    @Scheduled(cron = "${ftm-services.recalculateErrors.cron}")
    public void recalculateErrors() {
        log.info("Scheduled errors recalculation starts...");
        publicationService.iterateAllJournals()
                .forEach(this::recalculateErrors);
        log.info("Scheduled ignored errors recalculation finished");
    }

    /**
     * Catching Exception per journal keeps one failing journal from aborting the whole run; Error
     * subclasses still propagate and end the run.
     */
    private void recalculateErrors(Journal journal) {
        try {
            errorsService.recalculateErrorsAndSave(journal);
        } catch (Exception e) {
            log.error("Error during scheduled recalucation of errors in journal " + journal.getTitle() + " (" + journal.getId() + ")", e);

        }
    }
}
