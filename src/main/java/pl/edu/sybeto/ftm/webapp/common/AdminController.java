/*
 * Exposes the admin maintenance actions under /admin. A GET returns the admin view name. Each POST
 * runs one bulk service operation and returns a body whose status is OK, built with the
 * no-argument constructor. None of the POST handlers catches failures, so an IOException or
 * runtime error goes to Spring's error handling instead of producing an ERROR result.
 */
package pl.edu.sybeto.ftm.webapp.common;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.ftm.service.errors.ErrorsService;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.yadda.YaddaImportService;
import pl.edu.sybeto.ftm.service.yadda.YaddaJournalsService;

@Controller
@RequestMapping("/admin")
public class AdminController {

    /**
     * View name resolved by Spring MVC for the admin page.
     */
    public static final String ADMIN_VIEW = "admin";
    
    private final PublicationService publicationService;
    private final YaddaJournalsService yaddaJournalService;
    private final ErrorsService errorsService;
    private final YaddaImportService yaddaImportService;

    @Autowired
    public AdminController(PublicationService publicationService, YaddaJournalsService yaddaJournalService, 
            YaddaImportService yaddaImportService, ErrorsService errorsService) {
        this.publicationService = publicationService;
        this.yaddaJournalService = yaddaJournalService;
        this.yaddaImportService = yaddaImportService;
        this.errorsService = errorsService;
    }

    @GetMapping
    public String adminPage() {
        return ADMIN_VIEW;
    }

    @PostMapping("/updateErrorsAndState")
    @ResponseBody
    public AdminOperationResult updateErrorsAndStates() {
        // Passes each journal from iterateAllJournals to recalculateErrorsAndSave in turn; an
        // exception from one journal stops the loop for the journals after it.
        publicationService.iterateAllJournals().forEach(errorsService::recalculateErrorsAndSave);
        return new AdminOperationResult();
    }

    @PostMapping("/reindex")
    @ResponseBody
    public AdminOperationResult reindex() throws IOException {
        // Yadda journals are reindexed before publication journals; if this call throws, the
        // second reindex never runs.
        yaddaJournalService.reindexAllYaddaJournals();
        publicationService.reindexAllJournals();
        return new AdminOperationResult();
    }

    @PostMapping("/import/yaddaJournals")
    @ResponseBody
    public AdminOperationResult importYaddaJournals() throws IOException {
        // Runs synchronously within the request, so the HTTP reply only arrives after the whole
        // import finishes.
        yaddaImportService.importYaddaJournals();
        return new AdminOperationResult();
    }
    
    @PostMapping("/import/yaddaArticles")
    @ResponseBody
    public AdminOperationResult importYaddaArticles() throws IOException {
        // Same synchronous behaviour as the journal import; an IOException from the service
        // reaches the client as an error response, not an ERROR status body.
        yaddaImportService.importAllArticles();
        return new AdminOperationResult();
    }
}
