/*
 * Serves the admin CSV import and export pages and their download endpoints under /admin. The
 * import page lists past imports a page at a time, with PaginationTool adding the navigation
 * window to the model. Uploading a file passes its input stream to the journal import service and
 * then redirects back to the import page. The result, error-report and journal-export endpoints
 * return a list, an iterator and an iterable as response bodies. How these are written out depends
 * on the HTTP message converters Spring selects for those return types.
 */
package pl.edu.sybeto.ftm.webapp.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.ftm.service.export.errorsreport.ErrorReportRow;
import pl.edu.sybeto.ftm.service.export.errorsreport.ErrorsReportService;
import pl.edu.sybeto.ftm.service.imports.journal.ImportDataService;
import pl.edu.sybeto.ftm.service.imports.journal.JournalImportService;
import pl.edu.sybeto.ftm.service.imports.model.ImportData;
import pl.edu.sybeto.ftm.service.imports.model.JournalImportInfo;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;

@Controller
@RequestMapping("/admin")
public class AdminCsvController {

    public static final String ADMIN_IMPORT_VIEW = "admin/import";
    public static final String ADMIN_EXPORT_VIEW = "admin/export";
    public static final int IMPORTS_PAGE_SIZE = 20;
    
    private final ImportDataService importDataService;
    private final JournalImportService journalImportService;
    private final UITools tools;
    private final ErrorsReportService errorsReportService;
    private final CommonModel commonModel;
    private final PaginationTool paginationTool;
    private final PublicationService publicationService;

    @Autowired
    public AdminCsvController(ImportDataService importDataService, JournalImportService journalImportService, UITools tools, 
            ErrorsReportService errorsReportService, CommonModel commonModel, PaginationTool paginationTool, PublicationService publicationService) {
        this.importDataService = importDataService;
        this.journalImportService = journalImportService;
        this.tools = tools;
        this.errorsReportService = errorsReportService;
        this.commonModel = commonModel;
        this.paginationTool = paginationTool;
        this.publicationService = publicationService;
    }

    @GetMapping("/import")
    public String importPage(Model model, @PageableDefault(size = IMPORTS_PAGE_SIZE) Pageable request) {
        // Takes the page number and size from the request's Pageable, so each request loads only
        // one page of import records.
        Page<ImportData> imports = importDataService.findAllSortedByImportTime(request);
        // Adds the page together with its start/end navigation numbers, which the import view uses
        // to draw page links.
        paginationTool.setupPageModel(imports, model);
        return ADMIN_IMPORT_VIEW;
    }

    @PostMapping("/import")
    public Object uploadJournalsCsv(@RequestParam MultipartFile journalsCsvFile) throws IOException {
        // An empty upload (no file chosen, or zero bytes) is skipped without any message, and the
        // user is still redirected to the import page.
        if (!journalsCsvFile.isEmpty()) {
            journalImportService.importJournals(journalsCsvFile.getInputStream());
        }
        // The redirect does not expose model attributes, so no query parameters are added to the
        // import page URL.
        return tools.redirectToAdminImport();
    }
    
    @GetMapping("/import/results/{importId}")
    @ResponseBody
    public List<JournalImportInfo> importResultsCsvDownload(@PathVariable String importId) {
        // An unknown importId yields an empty list body rather than a not-found error, so a
        // download for a missing import looks the same as an import with no journal rows.
        return importDataService.find(importId).map(i -> i.getJournalsInfo()).orElse(new ArrayList<>());
    }
    
    @GetMapping({ "/export/{database}/errors", "/export/errors" }) // URLs: .../export/errors, .../export/{database}/errors
    @ResponseBody
    public Iterator<ErrorReportRow> errorReportCsvDownload(@PathVariable(required=false) String database, // null = any database
            @RequestParam(value="ignored", defaultValue="true") boolean withIgnored,
            @RequestParam(value="gracePeriod", defaultValue="false") boolean withGracePeriod) {
        
        // Without the database segment the Optional is empty. By default rows marked ignored are
        // included (ignored=true) and grace-period rows are left out (gracePeriod=false). Both can
        // be switched with query parameters.
        return errorsReportService.iterateErrors(Optional.ofNullable(database), withIgnored, withGracePeriod);
    }
    
    @GetMapping({ "/export" })
    public String exportPage(Model model) {
        // Only the names of the configured Yadda databases go into the model, for the export form
        // to offer as choices.
        commonModel.addYaddaDatabaseNames(model);
        return ADMIN_EXPORT_VIEW;
    }
    
    @GetMapping({ "/export/journals" })
    @ResponseBody
    public Iterable<Journal> exportJournals() throws IOException {
        // Returns every journal in a single response body, with no paging.
        return publicationService.iterateAllJournals();
    }
}
