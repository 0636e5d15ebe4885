/*
 * Shared helpers for controllers. It parses integers without exceptions, looks up a configured
 * Yadda database by name, builds forward strings and context-relative RedirectViews to journal and
 * admin pages, builds not-found exceptions whose message names the publication level from how many
 * ids are given, and resolves message codes in the current locale. Its two dependencies are set
 * once, in the constructor.
 */
package pl.edu.sybeto.ftm.webapp.common;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.ftm.service.config.ConfigurationService;
import pl.edu.sybeto.ftm.service.config.model.YaddaConfiguration;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublishingFrequency;
import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;
import pl.edu.sybeto.ftm.webapp.exception.ResourceNotFoundException;

@Component
public class UITools {

    private static final Logger log = LoggerFactory.getLogger(UITools.class);
    
    private static final String REDIRECT_JOURNAL_LIST = "/journals";
    /**
     * Publication redirects are built under the same path as the journal list.
     */
    private static final String REDIRECT_JOURNAL_PREFIX = REDIRECT_JOURNAL_LIST; // for publications
    private static final String REDIRECT_EDIT_JOURNAL = "/journal/edit";
    private static final String REDIRECT_ADMIN = "/admin";
    private static final String REDIRECT_ADMIN_IMPORT = "/admin/import";
    private static final String PUBLICATION_FREQUENCY_MSG_PREFIX = "publication.frequency.";
    public static final String YADDA_DB_ALL = "ALL";
    
    private ConfigurationService configurationService;
    private MessageSource messageSource;

    @Autowired
    public UITools(ConfigurationService configurationService, MessageSource messageSource) {
        this.configurationService = configurationService;
        this.messageSource = messageSource;
    }

    /** Like Integer.valueOf, but does not throw NumberFormatException. 
     * @return Optional.empty if not a number */
    public static Optional<Integer> getInteger(String value) {
        Optional<Integer> result;
        try {
            result = Optional.of(Integer.valueOf(value));
        } catch (NumberFormatException ne) {
            result = Optional.empty();
        }
        return result;
    }

    public YaddaDatabase getYaddaDatabase(String yaddaDbName) {
        YaddaConfiguration yaddaConfig = configurationService.getYaddaConfiguration();

        // Picks the first configured database whose name matches exactly, case-sensitively. If
        // none matches, including a null name, it logs a warning and returns null rather than an
        // Optional, so callers must check for null.
        return yaddaConfig.getDatabases()
                .filter(y -> y.getName().equals(yaddaDbName))
                .findFirst()
                .orElseGet(() -> unknownDatabase(yaddaDbName));
    }

    private YaddaDatabase unknownDatabase(String yaddaDbName) {
        log.warn("Unknown Yadda database: " + yaddaDbName);
        return null;
    }

    public String forward(String path) {
        return "forward:" + path;
    }
    
    public RedirectView redirectView(String url) {
        // The true flag makes the URL relative to the servlet context path, so these paths work
        // under any deployment prefix.
        return new RedirectView(url, true);
    }

    public RedirectView redirectToJournalList() {
        RedirectView redirect = redirectView(REDIRECT_JOURNAL_LIST);
        // Without this, model attributes would be appended to the redirect URL as query
        // parameters.
        redirect.setExposeModelAttributes(false); // no need for redirect params
        return redirect;
    }

    public RedirectView redirectToJournal(String journalId) {
        // For example journalId "abc" redirects to /journals/abc/publications.
        RedirectView redirect = redirectView(REDIRECT_JOURNAL_PREFIX + "/" + journalId + "/publications");
        redirect.setExposeModelAttributes(false);
        return redirect;
    }

    public RedirectView redirectToEditJournal(Journal journal) {
        // Unlike the other redirects this keeps the default of exposing model attributes, so they
        // can appear as query parameters next to id.
        return redirectView(REDIRECT_EDIT_JOURNAL + "?id=" + journal.getId());
    }

    public RedirectView redirectToAdmin() {
        return redirectView(REDIRECT_ADMIN);
    }

    public RedirectView redirectToAdminImport() {
        RedirectView redirect = redirectView(REDIRECT_ADMIN_IMPORT);
        redirect.setExposeModelAttributes(false);
        return redirect;
    }

    public ResourceNotFoundException publicationNotFoundError(String... ids) {
        String type = publicationType(ids);
        // Ids are joined with slashes: ("j1","y1") gives "Year not found (id: j1/y1)". A null
        // array gives "Unknown publication not found (id: )".
        String idPath = ids == null ? "" : String.join("/", ids);
        String msg = String.format("%s not found (id: %s)", type, idPath);

        return new ResourceNotFoundException(msg);
    }

    private String publicationType(String[] ids) {
        String result = null;
        if (ids != null) {
            // One to four ids map to journal, year, issue and article; any other count, including
            // zero, falls through to "Unknown publication".
            switch (ids.length) {
                case 1: result = "Journal"; break;
                case 2: result = "Year"; break;
                case 3: result = "Issue"; break;
                case 4: result = "Article"; break;
            }
        }
        return result == null ? "Unknown publication" : result;
    }
    
    /** Shortcut for a messages.properties item */
    public String getMessage(String msgCode) {
        // Uses no arguments, no default message and the locale from LocaleContextHolder. A code
        // missing from the message source makes MessageSource throw NoSuchMessageException.
        return messageSource.getMessage(msgCode, null, LocaleContextHolder.getLocale());
    }

    public String getPublicationFrequencyLabel(PublishingFrequency pubFreq) {
        // The key is the prefix plus the string form of pubFreq; a null value gives the key
        // "publication.frequency.null".
        return getMessage(PUBLICATION_FREQUENCY_MSG_PREFIX + pubFreq);
    }

}
