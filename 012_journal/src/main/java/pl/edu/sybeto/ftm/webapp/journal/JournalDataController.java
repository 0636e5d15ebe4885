/*
 * Serves the pages for adding and editing a journal. Before each request, the model-attribute
 * methods put the publishing-frequency options, the year format and the database names into the
 * model. They also build the journal view object, loaded through the publication service when an
 * id parameter is given and empty otherwise. On POST the form is bound onto that object and
 * checked by the registered validator, then handed to saveJournal, which builds a Journal, saves
 * it with recalculated errors and queues a notification. Success redirects to the journal list
 * after an add, or to the journal after an edit; failure re-renders the form.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Validator;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.util.HtmlUtils;

import pl.edu.sybeto.ftm.service.errors.ErrorsService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublishingFrequency;
import pl.edu.sybeto.ftm.webapp.common.CommonModel;
import pl.edu.sybeto.ftm.webapp.common.UITools;
import pl.edu.sybeto.ftm.webapp.service.NotificationService;
import pl.edu.sybeto.ftm.webapp.service.PublicationUIService;
import pl.edu.sybeto.ftm.webapp.service.YaddaUIService;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalEditViO;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalViO;
import pl.edu.sybeto.ftm.webapp.viewobject.PublicationViewObjectFactory;

/**
 * Controller for adding and editing Journals' data.
 */
@Controller
@RequestMapping(value = "/journal")
public class JournalDataController {
    private static final Logger log = LoggerFactory.getLogger(JournalDataController.class);

    private static final String VIEW_JOURNAL_ADD = "journal/add";
    private static final String VIEW_JOURNAL_EDIT = "journal/edit";
    
    public static final String MSG_JOURNAL_INSERTED = "notification.journal.inserted";
    public static final String MSG_JOURNAL_SAVED = "notification.journal.saved";
    
    private static final String PARAM_LINK_TO_YADDA = "linkToYadda";
    
    /**
     * Model attribute names that the views and validation use to find these values.
     */
    public static final String ML_JOURNAL_ViO = "journalViO";
    public static final String ML_ENABLE_TITLE_ISSN = "editTitleIssn";
    public static final String ML_REMOVE_BUTTON = "removeButtonVisible";
    public static final String ML_PUB_FREQS = "pubFreqs";
    public static final String ML_PUB_FREQ_YEARS_FORMAT = "pubFreqYearsFormat";
    public static final String PUB_FREQ_YEARS_FORMAT = "yyyy";
    
    /**
     * Links each save path to the message key of the notification shown after a successful
     * redirect.
     */
    private enum SaveMode {
        ADD(MSG_JOURNAL_INSERTED), EDIT(MSG_JOURNAL_SAVED);
        
        private final String successMessage;

        private SaveMode(String successMessage) {
            this.successMessage = successMessage;
        }
        
        public String getSuccessMessage() {
            return successMessage;
        }
    }
    
    @Autowired
    private UITools tools;

    @Autowired
    private ErrorsService errorsService;

    @Autowired
    private NotificationService notificationService;

    @Autowired
    private JournalViOValidator journalViOValidator;

    @Autowired
    private YaddaUIService yaddaUIService;

    @Autowired
    private PublicationUIService publicationUIService;

    @Autowired
    private CommonModel commonModel;

    @Autowired
    private PublicationViewObjectFactory viewObjectFactory;

    /**
     * Spring runs this before every handler here. Frequencies are collected in enum declaration
     * order into a LinkedHashMap, mapping each constant name to its UI label, so the options keep
     * that order. Enum names are unique, so the merge function is not reached.
     */
    @ModelAttribute
    public void setupConstData(Model model) {
        Map<String, String> pubFreqOptions = Arrays.stream(PublishingFrequency.values())
                .collect(Collectors.toMap(
                        freq -> freq.name(),
                        freq -> tools.getPublicationFrequencyLabel(freq),
                        (x, y) -> { log.warn("Duplicate key {} in publication frequencies");
                                    throw new IllegalStateException(String.format("Duplicate key %s", x)); },
                        LinkedHashMap::new));
        model.addAttribute(ML_PUB_FREQS, pubFreqOptions);
        model.addAttribute(ML_PUB_FREQ_YEARS_FORMAT, PUB_FREQ_YEARS_FORMAT);
        commonModel.addYaddaDatabaseNames(model);
    }

    /**
     * Spring calls this before binding, so on POST the form fields land on the object returned
     * here. An empty or absent id means a new journal and hides the remove button; otherwise the
     * stored journal is loaded and the button is shown. Non-empty yaddaDb and yaddaId parameters
     * win. For example, editing with no yaddaDb falls back to the database recorded on the stored
     * journal, and with no yaddaId to the id on the view object.
     */
    @ModelAttribute(ML_JOURNAL_ViO)
    public JournalEditViO setupJournalViOForBinding(@RequestParam(required = false) String id,
            @RequestParam(value = "yaddaDb", defaultValue = "") String yaddaDb,
            @RequestParam(value = "yaddaId", defaultValue = "") String yaddaId,
            HttpServletRequest request, Model model) {

        log.trace("setup journal page model");

        JournalEditViO journalViO;
        if (StringUtils.isEmpty(id)) {
            journalViO = createVOForNewJournal(yaddaDb);
            model.addAttribute(ML_REMOVE_BUTTON, Boolean.FALSE);
        } else {
            journalViO = createVOForExistingJournal(request, id);
            model.addAttribute(ML_REMOVE_BUTTON, Boolean.TRUE);
            if (StringUtils.isEmpty(yaddaDb)) {
                yaddaDb = journalViO.getYaddaDbFromJournal();
            }
        }
        if (StringUtils.isEmpty(yaddaId)) {
            yaddaId = journalViO.getYaddaId();
        }

        viewObjectFactory.fillJournalData(journalViO, yaddaId, yaddaDb);

        return journalViO;
    }
    

    /**
     * Title and ISSN stay editable only while no Yadda journal has been chosen and the request
     * does not ask to link to Yadda. A missing linkToYadda parameter counts as false.
     */
    @ModelAttribute(ML_ENABLE_TITLE_ISSN)
    private boolean editTitleAndIssn(@ModelAttribute(ML_JOURNAL_ViO) JournalEditViO journal,
            @RequestParam(PARAM_LINK_TO_YADDA) Optional<Boolean> linkToYadda) {
        return journal.getJournalStatus().isYaddaJournalNotYetChosen() && !linkToYadda.orElse(false);
    }

    private JournalEditViO createVOForNewJournal(String fromYDb) {
        return new JournalEditViO();
    }

    /**
     * On POST the stored archival ranges are cleared before binding, so the submitted ranges
     * replace them rather than leaving stored entries that the form no longer contains.
     */
    private JournalEditViO createVOForExistingJournal(HttpServletRequest request, String journalId) {
        Journal journal = publicationUIService.getJournal(journalId);
        JournalEditViO journalViO = viewObjectFactory.createJournalEditViewObject(journal);
        clearCollectionsForPOSTOverwrite(request, journalViO);
        return journalViO;
    }

    private void clearCollectionsForPOSTOverwrite(HttpServletRequest request, JournalViO journal) {
        // Compares against the upper-case method name, so only POST requests clear the
        // collections.
        if (request.getMethod().equals(HttpMethod.POST.name())) {
            journal.clearArchivalsFromTo();
        }
    }

    @RequestMapping(value = "/add", method = RequestMethod.GET)
    public String journalDisplayAdd(
            @ModelAttribute(ML_JOURNAL_ViO) JournalEditViO journal) {
        return "journal/add";
    }

    @RequestMapping(value = "/edit", method = RequestMethod.GET)
    public String journalDisplayEdit() {
        return "journal/edit";
    }

    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Object journalInsert(
            @ModelAttribute(ML_JOURNAL_ViO) @Valid JournalEditViO journal,
            BindingResult result, RedirectAttributes rAttrs) {
        // A successful insert redirects to the journal list; validation errors re-render the add
        // form with the bound values and errors still in the model.
        return saveJournal(journal, result, rAttrs, SaveMode.ADD) ? tools.redirectToJournalList() : VIEW_JOURNAL_ADD;
    }

    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public Object journalSaveOnEdit(
            @ModelAttribute(ML_JOURNAL_ViO) @Valid JournalEditViO journal,
            BindingResult result, RedirectAttributes rAttrs) {
        // The redirect uses the id bound from the form, which is the id of the journal being
        // edited.
        return saveJournal(journal, result, rAttrs, SaveMode.EDIT) ? tools.redirectToJournal(journal.getId()) : VIEW_JOURNAL_EDIT;
    }

    /**
     * Returns true only when binding and validation produced no errors and the journal was saved.
     * The Yadda-related status update runs before the error check, so it also applies to a form
     * that is re-rendered.
     */
    private boolean saveJournal(JournalEditViO journalVO, BindingResult result, RedirectAttributes rAttrs, SaveMode mode) {
        boolean saveResult;
        yaddaUIService.updateStatusRelatedToYaddaJournalIfNecessary(journalVO);
        if (result.hasErrors()) {
            log.debug("validation errors on {}: {}", mode, result.toString());
            saveResult = false;
        } else {
            Journal journal = journalVO.buildJournal();
            // Keep the journal returned by the save, since the notification reads its title and
            // Yadda fields from it.
            journal = errorsService.recalculateErrorsAndSave(journal);
            String journalTitle = journal.getTitle();
            // The title becomes a link only when both the Yadda database and the Yadda id are set;
            // otherwise the plain title is used. String.valueOf turns a null url or title into the
            // text "null" before escaping.
            if (StringUtils.isNotEmpty(journal.getYaddaDb()) && StringUtils.isNotEmpty(journal.getYaddaId())) {
                String url = tools.getYaddaDatabase(journal.getYaddaDb()).getDocumentUrlPattern().getUrl(journal.getYaddaId());
                // title and url are escaped as they are embedded in HTML markup
                journalTitle = "<a href='" + HtmlUtils.htmlEscape(String.valueOf(url)) + "' target='_blank'>"
                        + HtmlUtils.htmlEscape(String.valueOf(journal.getTitle())) + "</a>";
            }
            // Passing the redirect attributes lets the message appear on the page reached after
            // the redirect.
            notificationService.notifyAfterRedirect(rAttrs, mode.getSuccessMessage(), journalTitle);
            saveResult = true;
        }
        return saveResult;
    }

    @InitBinder(ML_JOURNAL_ViO)
    public void initBinder(WebDataBinder binder) {
        binder.addValidators(journalViOValidator);
    }

}
