/*
 * Deletes a journal on POST and ends with a redirect to the journal list, whether or not the
 * journal exists. Its collaborators are injected into fields.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.webapp.common.UITools;
import pl.edu.sybeto.ftm.webapp.service.NotificationService;

@Controller
@RequestMapping("/journal")
public class JournalActionController {

    /**
     * Message key for the removal notice; the journal title is passed as its argument.
     */
    public static final String MSG_JOURNAL_REMOVED = "notification.journal.removed";

    @Autowired
    private UITools tools;
    @Autowired
    private NotificationService notificationService;
    @Autowired
    private PublicationService publicationService;

    @RequestMapping(value = "/delete/{journalId}", method = RequestMethod.POST)
    public Object removeJournal(@PathVariable String journalId, RedirectAttributes rAttrs) {
        // An unknown id is not treated as an error. The Optional stays empty, so nothing is
        // deleted and no notice is queued, but the redirect still happens.
        Optional<Journal> journal = publicationService.findJournal(journalId);

        journal.ifPresent(j -> {
            publicationService.delete(j);
            // The notice goes to NotificationService together with the redirect attributes, so it
            // can reach the page shown after the redirect. The title comes from the entity that
            // was just deleted.
            notificationService.notifyAfterRedirect(rAttrs, MSG_JOURNAL_REMOVED, j.getTitle());
        });

        return tools.redirectToJournalList();
    }

}
