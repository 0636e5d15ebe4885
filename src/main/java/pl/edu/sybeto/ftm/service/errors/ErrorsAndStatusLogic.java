package pl.edu.sybeto.ftm.service.errors;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Publication;

/**
 * Both operations also recompute ancestors, so a call on one publication can change its journal's
 * status.
 */
public interface ErrorsAndStatusLogic {

    /**
     * Calculates errors on all publications and status of the journal and its ancestors.
     */
    void calculateErrorsAndStatus(Journal journal);

    /**
     * Calculates status of given publication and its ancestors.
     *
     * @param publication publication to calculate status for
     */
    void calculateStatusOfPublicationAndAncestors(Publication publication);
}
