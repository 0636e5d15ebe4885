/*
 * Answers AJAX POSTs on journals with result objects that Spring writes directly into the response
 * body. Actions on an existing journal go through journalAction, which loads the journal and runs
 * a callback on it. When the id is unknown, journalAction ends in HTTP 404 through
 * ResourceNotFoundException. Linking to Yadda first checks that no other journal already holds the
 * same Yadda id and database. Collection edits save the journal only when its collection set
 * actually changed.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import java.util.Objects;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalCollection;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.webapp.common.UITools;
import pl.edu.sybeto.ftm.webapp.exception.ResourceNotFoundException;
import pl.edu.sybeto.ftm.webapp.service.YaddaUIService;

/**
 * Controller for journal pages related ajax actions. Handles linking to a Yadda journal, and journal collections
 * definition.
 */
@Controller
@RequestMapping("/journals")
@ResponseBody
public class JournalAjaxController {

    private final PublicationService publicationService;

    private final YaddaUIService yaddaUIService;

    private final UITools tools;

    @Autowired
    public JournalAjaxController(PublicationService publicationService, YaddaUIService yaddaUIService, UITools tools) {
        this.publicationService = publicationService;
        this.yaddaUIService = yaddaUIService;
        this.tools = tools;
    }

    @PostMapping(path = "/yadda")
    public LinkToYaddaResult linkToYaddaNewJournal(@RequestParam String yaddaId, @RequestParam String yaddaDb) {
        final LinkToYaddaResult result;
        // An empty journal id is passed because no journal exists yet. As a result, any stored
        // journal already holding this Yadda pair counts as a conflict, unless its own id equals
        // the empty string.
        if (yaddaJournalAlreadyMonitored("", yaddaId, yaddaDb)) {
            result = new LinkToYaddaResult(JournalStatus.PROPOSED, journalAlreadyMonitoredError());
        } else {
            // Nothing is saved for a new journal; the status for the form is only computed,
            // starting from PROPOSED. On a conflict, the result keeps PROPOSED and carries the
            // error text instead.
            final JournalStatus newStatus = yaddaUIService.calculateStatus(JournalStatus.PROPOSED, yaddaId, true);
            result = new LinkToYaddaResult(newStatus);
        }
        return result;
    }

    @PostMapping(path = "/{journalId}/yadda")
    public LinkToYaddaResult linkToYaddaJournal(@PathVariable String journalId, @RequestParam String yaddaId,
            @RequestParam String yaddaDb) {
        return journalAction(journalId, journal -> linkToYadda(journal, yaddaId, yaddaDb));
    }

    @PostMapping(path = "/{journalId}/collections/add")
    public JournalCollectionResult addCollection(@PathVariable String journalId,
            @RequestParam JournalCollection collection) {
        return journalAction(journalId, journal -> collectionAction(journal, collection, true));
    }

    @PostMapping(path = "/{journalId}/collections/remove")
    public JournalCollectionResult removeCollection(@PathVariable String journalId,
            @RequestParam JournalCollection collection) {
        return journalAction(journalId, journal -> collectionAction(journal, collection, false));
    }

    private JournalCollectionResult collectionAction(Journal journal, JournalCollection collection, boolean add) {
        // addCollection and removeCollection report whether the set changed. Adding a collection
        // that is already present, or removing one that is absent, therefore skips the save. The
        // response carries the journal's current collections either way.
        boolean changed = add ? journal.addCollection(collection) : journal.removeCollection(collection);
        if (changed) {
            publicationService.save(journal);
        }
        return new JournalCollectionResult(journal.getJournalCollections());
    }

    private <R> R journalAction(String journalId, Function<Journal, R> action) {
        // Shared lookup: the action runs only for an existing journal. Otherwise the thrown
        // ResourceNotFoundException becomes an HTTP 404 response.
        return publicationService.findJournal(journalId).map(action).orElseThrow(
                () -> new ResourceNotFoundException("Journal does not exist (journalId: " + journalId + ")"));
    }

    private LinkToYaddaResult linkToYadda(Journal journal, String yaddaId, String yaddaDb) {
        String errorMsg = null;
        // On a conflict, the journal is left untouched and returned with the error message.
        // Otherwise the Yadda fields are set, the status is updated from them, and only then is
        // the journal saved, so the stored status matches the new link.
        if (yaddaJournalAlreadyMonitored(journal.getId(), yaddaId, yaddaDb)) {
            errorMsg = journalAlreadyMonitoredError();
        } else {
            journal.setYaddaDb(yaddaDb);
            journal.setYaddaId(yaddaId);
            yaddaUIService.updateStatusRelatedToYaddaJournalIfNecessary(journal, true);
            publicationService.save(journal);
        }
        return new LinkToYaddaResult(journal, errorMsg);
    }

    private boolean yaddaJournalAlreadyMonitored(String journalId, String yaddaId, String yaddaDb) {
        // A conflict means a different journal holds the pair. Example: journal 42 is already
        // linked to yadda id Y in database D. Relinking 42 to Y/D gives false, linking journal 7
        // to Y/D gives true, and a pair that no journal holds gives false.
        return publicationService.findOneByYaddaIdAndYaddaDatabase(yaddaId, yaddaDb)
                .map(j -> !Objects.equals(journalId, j.getId())).orElse(false);
    }

    private String journalAlreadyMonitoredError() {
        return tools.getMessage("validation.journal.alreadyMonitored");
    }

}
