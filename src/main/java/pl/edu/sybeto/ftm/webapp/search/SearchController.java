/*
 * Serves the /search/yadda/journals endpoint. Optional issn, title and database filters go
 * unchanged to YaddaJournalSearchService, and each journal found is copied into a
 * YaddaJournalWithUrl with a document URL. That URL is built from the current Yadda configuration,
 * using the URL pattern of the database the journal belongs to. The list is written straight to
 * the response body rather than rendered as a view.
 */
package pl.edu.sybeto.ftm.webapp.search;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.ftm.service.config.ConfigurationService;
import pl.edu.sybeto.ftm.service.config.model.YaddaConfiguration;
import pl.edu.sybeto.ftm.service.search.YaddaJournalSearchService;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;

@Controller
@RequestMapping("/search")
public class SearchController {
    private static final Logger log = LoggerFactory.getLogger(SearchController.class);

    private final YaddaJournalSearchService searchService;
    private final ConfigurationService configurationService;

    @Autowired
    public SearchController(YaddaJournalSearchService searchService, ConfigurationService configurationService) {
        this.searchService = searchService;
        this.configurationService = configurationService;
    }

    @RequestMapping("/yadda/journals")
    @ResponseBody
    public List<YaddaJournalWithUrl> findYaddaJournals(@RequestParam(required = false) String issn,
                                                       @RequestParam(required = false) String title,
                                                       @RequestParam(required = false) String database) {
        // Any of the three parameters may be null when the request omits it, and they are passed
        // on as they are.
        List<YaddaJournal> journals = searchService.findYaddaJournals(issn, title, database);
        return enhance(journals);
    }

    private List<YaddaJournalWithUrl> enhance(List<YaddaJournal> journals) {
        // Configuration is read once per request and shared by every journal in the list, so all
        // results are built against the same snapshot.
        YaddaConfiguration yaddaConfig = configurationService.getYaddaConfiguration();
        return journals.stream()
                .map(j -> enhance(j, yaddaConfig))
                .collect(Collectors.toList());

    }

    private YaddaJournalWithUrl enhance(YaddaJournal journal, YaddaConfiguration config) {
        YaddaJournalWithUrl result = new YaddaJournalWithUrl(journal);
        // If the journal's database name is not configured, the URL falls back to an empty string
        // instead of failing the whole request. Example: a journal from an unconfigured database
        // gets yaddaUrl "" and a warning.
        String url = config.getDatabase(journal.getDatabaseName())
                .map(y -> y.getDocumentUrlPattern().getUrl(journal.getYaddaId()))
                .orElse("");
        result.setYaddaUrl(url);
        // isEmpty also treats a null URL from the pattern as missing, so both cases log the same
        // warning while the journal is still returned.
        if (StringUtils.isEmpty(url)) {
            log.warn("Could not determine yadda URL for journal {}", journal.getYaddaId());
        }
        return result;
    }

}
