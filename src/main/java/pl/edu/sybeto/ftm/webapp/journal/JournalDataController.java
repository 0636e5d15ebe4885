/*
 * Serves the journal add and edit forms and saves their submissions. Before every handler, the
 * @ModelAttribute methods fill the model with publication frequency options, the year format,
 * Yadda database names, a JournalEditViO for binding, and the flags for the remove button and for
 * title/ISSN editing. For an edit, the view object starts from the stored journal; on POST its
 * archival ranges are cleared first, so binding then fills only what the form sent. saveJournal
 * updates the Yadda-related status. It then either re-renders the form with validation errors, or
 * builds and saves the journal and redirects with a notification.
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
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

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

@Controller
@RequestMapping("/journal")
public class JournalDataController {

    private final static Logger log = LoggerFactory.getLogger(JournalDataController.class);

    /**
     * View names rendered for the forms, also used to show them again when validation fails.
     */
    private final static String VIEW_JOURNAL_ADD  = "journal/add";
    private final static String VIEW_JOURNAL_EDIT = "journal/edit";

    public static final String MSG_JOURNAL_INSERTED = "notification.journal.inserted";
    public static final String MSG_JOURNAL_SAVED = "notification.journal.saved";

    /**
     * Request parameter that, when true, turns off title and ISSN editing.
     */
    private final static String PARAM_LINK_TO_YADDA = "linkToYadda";

    /**
     * Model name of the form object. The binder, the validator registration and every handler
     * parameter refer to this same name.
     */
    public final static String ML_JOURNAL_ViO = "journalViO";
    public static final String ML_ENABLE_TITLE_ISSN = "editTitleIssn";


    public static final String ML_REMOVE_BUTTON = "removeButtonVisible";

    public static final String ML_PUB_FREQS = "pubFreqs";  // all available publication frequencies

    public static final String ML_PUB_FREQ_YEARS_FORMAT = "pubFreqYearsFormat";  // years format
    /**
     * Date pattern placed in the model next to the frequency options.
     */
    public final static String PUB_FREQ_YEARS_FORMAT = "yyyy";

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

    @ModelAttribute
    public void setupConstData(Model model) {
        // available options for publication frequencies
        Map<String, String> pubFreqOptions = Arrays.stream(PublishingFrequency.values())
                .collect(Collectors.toMap(
                        freq -> freq.name(),
                        freq -> tools.getPublicationFrequencyLabel(freq),
                        (x, y) -> {
                            log.warn("Duplicate key {} in publication frequencies");
                            throw new IllegalStateException(String.format("Duplicate key %s", x));
                        },
                        LinkedHashMap::new
                ));
        model.addAttribute(ML_PUB_FREQS, pubFreqOptions);
        model.addAttribute(ML_PUB_FREQ_YEARS_FORMAT, PUB_FREQ_YEARS_FORMAT);

        // This method runs before every handler in the controller, so every view rendered here
        // gets these entries, including the Yadda database names.
        commonModel.addYaddaDatabaseNames(model);
    }

    /**
     * Set up custom JournalViO for binding. Depending on the existence of journal id (either in params or in
     * request variables) - a different JournalViO is returned.
      */
    @ModelAttribute(ML_JOURNAL_ViO)
    public JournalEditViO setupJournalViOForBinding(@RequestParam(required = false) String id,
            @RequestParam(value = "yaddaDb", defaultValue = "") String yaddaDb,
            @RequestParam(value = "yaddaId", defaultValue = "") String yaddaId,
            HttpServletRequest request, Model model) {
        log.trace("setup journal page model");
        JournalEditViO journalViO;
        // StringUtils.isEmpty treats a missing id and an empty id alike, as a new journal. No
        // remove button is offered because nothing is stored yet.
        if (StringUtils.isEmpty(id)) {
            journalViO = createVOForNewJournal(yaddaDb);
            model.addAttribute(ML_REMOVE_BUTTON, Boolean.FALSE);
        } else {
            // An explicit yaddaDb request parameter wins; the journal's stored database is used
            // only when the parameter is absent or empty.
            journalViO = createVOForExistingJournal(request, id);
            model.addAttribute(ML_REMOVE_BUTTON, Boolean.TRUE);
            if (StringUtils.isEmpty(yaddaDb)) {
                yaddaDb = journalViO.getYaddaDbFromJournal();
            }
        }
        // The same fallback applies to the Yadda id, for both new and existing journals. Example:
        // ?id=5&yaddaId=X uses X with journal 5's stored database, while ?id=5 alone uses both
        // stored values.
        if (StringUtils.isEmpty(yaddaId)) {
            yaddaId = journalViO.getYaddaId();
        }
        // The factory receives the resolved Yadda pair and fills the rest of the view object's
        // journal data from it.
        viewObjectFactory.fillJournalData(journalViO, yaddaId, yaddaDb);
        return journalViO;
    }

    /**
     * Title and ISSN are editable only while no Yadda journal is chosen yet and linking to Yadda was not
     * requested.
     */
    @ModelAttribute(ML_ENABLE_TITLE_ISSN)
    private boolean editTitleAndIssn(@ModelAttribute(ML_JOURNAL_ViO) JournalEditViO journal,
            @RequestParam(PARAM_LINK_TO_YADDA) Optional<Boolean> linkToYadda) {
        // linkToYadda is read as an Optional, so a missing parameter counts as false and the
        // journal status alone decides.
        return journal.getJournalStatus().isYaddaJournalNotYetChosen() && !linkToYadda.orElse(false);
    }

    /**
     * Just an object marking new, not saved journal.
     * @param fromYDb unused
     */
    private JournalEditViO createVOForNewJournal(String fromYDb) {
        return new JournalEditViO();
    }

    /**
     * Creates new JournalViO object for binding but fills it with values from database.
     */
    private JournalEditViO createVOForExistingJournal(HttpServletRequest request, String journalId) {
        // The journal is loaded from storage on every request that carries an id, both GET and
        // POST, before any form data is bound.
        Journal journal = publicationUIService.getJournal(journalId);

        JournalEditViO journalViO = viewObjectFactory.createJournalEditViewObject(journal);

        // On POST the existing archivals are emptied, so that items missing from the submitted form are cleared.
        // On GET nothing is cleared.
        clearCollectionsForPOSTOverwrite(request, journalViO);

        return journalViO;
    }

    /**
     * Clears archivals from-to on POST requests, so that collections removed in the submitted form are not kept.
     */
    private void clearCollectionsForPOSTOverwrite(HttpServletRequest request, JournalViO journal) {
        // Clearing happens here, inside the model attribute factory, which Spring runs before it
        // binds request parameters. Clearing after binding would wipe the values just submitted.
        if (request.getMethod().equals(HttpMethod.POST.name())) {
            journal.clearArchivalsFromTo();
        }
    }

    @RequestMapping(value = "/add", method = RequestMethod.GET)
    public String journalDisplayAdd(@ModelAttribute(ML_JOURNAL_ViO) JournalEditViO journal) {
        return VIEW_JOURNAL_ADD;
    }

    /**
     * Needs no parameters, because the model attribute methods have already put the view object
     * and the options into the model.
     */
    @RequestMapping(value = "/edit", method = RequestMethod.GET)
    public String journalDisplayEdit() {
        return VIEW_JOURNAL_EDIT;
    }

    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Object journalInsert(@ModelAttribute(ML_JOURNAL_ViO) @Valid JournalEditViO journal, BindingResult result,
            RedirectAttributes rAttrs) {
        return saveJournal(journal, result, rAttrs, SaveMode.ADD) ? tools.redirectToJournalList() : VIEW_JOURNAL_ADD;
    }

    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public Object journalSaveOnEdit(@ModelAttribute(ML_JOURNAL_ViO) @Valid JournalEditViO journal, BindingResult result,
            RedirectAttributes rAttrs) {
        // On success, the redirect targets the edited journal using the view object's id; on
        // failure, the edit form is shown again.
        return saveJournal(journal, result, rAttrs, SaveMode.EDIT) ? tools.redirectToJournal(journal.getId())
                : VIEW_JOURNAL_EDIT;
    }


    private boolean saveJournal(JournalEditViO journalVO, BindingResult result, RedirectAttributes rAttrs, SaveMode mode) {
        // The status is updated before the error check, so a form shown again with errors also
        // displays the recalculated status.
        yaddaUIService.updateStatusRelatedToYaddaJournalIfNecessary(journalVO);

        boolean saveResult;
        if (result.hasErrors()) {
            log.debug("validation errors on {}: {}", mode, result.toString());
            saveResult = false;
        } else {
            // The entity is built from the view object only after validation has passed.
            Journal journal = journalVO.buildJournal();

            // The journal returned by ErrorsService replaces the built one, and the notification
            // reads its title from it.
            journal = errorsService.recalculateErrorsAndSave(journal);
            notificationService.notifyAfterRedirect(rAttrs, mode.getSuccessMessage(), journal.getTitle());
            saveResult = true;
        }
        return saveResult;
    }

    /**
     * Naming the attribute limits this validator to the journal form object; other model
     * attributes here are not checked by it.
     */
    @InitBinder(ML_JOURNAL_ViO)
    public void initBinder(WebDataBinder binder) {
        binder.addValidators(journalViOValidator);
    }

    /**
     * Ties each save mode to its notification key; the mode also appears in the debug log when
     * validation fails.
     */
    private enum SaveMode {
        ADD(MSG_JOURNAL_INSERTED),
        EDIT(MSG_JOURNAL_SAVED);

        private final String successMessage;

        SaveMode(String successMessage) {
            this.successMessage = successMessage;
        }

        public String getSuccessMessage() {
            return successMessage;
        }
    }
}
