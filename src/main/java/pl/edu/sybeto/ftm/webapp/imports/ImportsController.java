/*
 * Handles a POST that imports articles for one journal. It loads the journal by id through
 * PublicationUIService, passes it to YaddaImportService, and then redirects the browser to that
 * journal's page.
 */
package pl.edu.sybeto.ftm.webapp.imports;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.yadda.YaddaImportService;
import pl.edu.sybeto.ftm.webapp.common.UITools;
import pl.edu.sybeto.ftm.webapp.service.PublicationUIService;

@Controller
@RequestMapping("/imports")
public class ImportsController {
    private final PublicationUIService publicationService;
    private final YaddaImportService importService;
    private final UITools uiTools;

    @Autowired
    public ImportsController(PublicationUIService publicationService, YaddaImportService importService, UITools uiTools) {
        this.publicationService = publicationService;
        this.importService = importService;
        this.uiTools = uiTools;
    }

    /**
     * Returning a redirect after the POST means a browser refresh reloads the journal page instead
     * of resubmitting the import.
     */
    @PostMapping(path = "/journal/{journalId}")
    public RedirectView importJournal(@PathVariable String journalId) {
        // The path id is used twice: once to load the journal and once to build the redirect
        // target.
        Journal journal = publicationService.getJournal(journalId);
        importService.importJournalArticles(journal);
        return uiTools.redirectToJournal(journalId);
    }
}
