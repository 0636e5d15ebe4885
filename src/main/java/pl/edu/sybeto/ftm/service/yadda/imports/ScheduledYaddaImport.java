/*
 * Runs the Yadda import on a cron schedule read from the ftm-services.yadda.import.cron property.
 * Journals are imported first and articles second. Each step catches and logs its own exception,
 * so a failed journal import does not stop the article import and no exception reaches the
 * scheduler.
 */
package pl.edu.sybeto.ftm.service.yadda.imports;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.yadda.YaddaImportService;

@Component
public class ScheduledYaddaImport {

    private static final Logger log = LoggerFactory.getLogger(ScheduledYaddaImport.class);

    private final YaddaImportService yaddaImportService;

    @Autowired
    public ScheduledYaddaImport(YaddaImportService yaddaImportService) {
        this.yaddaImportService = yaddaImportService;
    }

    @Scheduled(cron = "${ftm-services.yadda.import.cron}")
    public void importDataFromYadda() {
        log.info("Scheduled Yadda import starts...");
        importYaddaJournals();
        importMonitoredArticles();
        log.info("Scheduled Yadda import finished");
    }

    private void importMonitoredArticles() {
        // Catching Exception here means a failure shows up only in the error log; the next step
        // still runs.
        try {
            yaddaImportService.importAllArticles();
        } catch (Exception e) {
            log.error("Error during scheduled import of monitored articles", e);
        }
    }

    private void importYaddaJournals() {
        try {
            yaddaImportService.importYaddaJournals();
        } catch (Exception e) {
            log.error("Error during import of all Yadda journals", e);
        }
    }
}
