/*
 * Assigns each publication a status from its own errors and from the statuses already stored on
 * its children. Monitored publications go through a visitor in which ERRORS outranks
 * IGNORED_ERRORS, which outranks OK. Unmonitored ones get UNKNOWN while the journal is not yet
 * imported, and NOT_MONITORED otherwise. Children's stored statuses are read rather than
 * recomputed, so children need to be calculated before their parent.
 */
package pl.edu.sybeto.ftm.service.errors.impl;

import java.util.stream.Stream;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.service.journal.model.PublicationVisitor;
import pl.edu.sybeto.ftm.service.journal.model.Year;

@Component
class StatusCalculator {

    private final StatusCalculatorVisitor statusCalculatorVisitor = new StatusCalculatorVisitor();

    /**
     * Overwrites any earlier status on every call, whichever branch is taken.
     */
    public void calculateStatus(Publication publication) {
        PublicationStatus status;
        if (publication.isMonitored()) {
            status = publication.accept(statusCalculatorVisitor);
        } else {
            status = defaultNotMonitoredStatus(publication);
        }
        publication.setStatus(status);
    }

    private PublicationStatus defaultNotMonitoredStatus(Publication publication) {
        JournalStatus journalStatus = journalStatus(publication);
        // A null journal yields a null journal status and therefore NOT_MONITORED.
        return journalStatus == JournalStatus.NOT_YET_IMPORTED ? PublicationStatus.UNKNOWN : PublicationStatus.NOT_MONITORED;
    }

    private JournalStatus journalStatus(Publication publication) {
        return publication.getJournal() == null ? null : publication.getJournal().getJournalStatus();
    }

    private static final class StatusCalculatorVisitor implements PublicationVisitor<PublicationStatus> {

        @Override
        public PublicationStatus visit(Journal journal) {
            PublicationStatus status = calculateStatusByErrorsAndChildren(journal);

            // An otherwise clean journal becomes UNKNOWN while isYaddaJournalNotYetChosen holds;
            // ERRORS and IGNORED_ERRORS are kept as they are.
            if (status == PublicationStatus.OK && journal.getJournalStatus().isYaddaJournalNotYetChosen())
                status = PublicationStatus.UNKNOWN;
            return status;
        }

        @Override
        public PublicationStatus visit(Year year) {
            return calculateStatusByErrorsAndChildren(year);
        }

        @Override
        public PublicationStatus visit(Issue issue) {
            // Unlike the other levels, a child with ERRORS does not make an issue ERRORS; only the
            // issue's own unignored errors do. Children still pass IGNORED_ERRORS up to the issue.
            if (hasNonIgnoredErrors(issue)) {
                return PublicationStatus.ERRORS;
            } else if (hasErrorsAndAllIgnored(issue) || anyChildHasStatus(issue, PublicationStatus.IGNORED_ERRORS)) {
                return PublicationStatus.IGNORED_ERRORS;
            }
            return PublicationStatus.OK;
        }

        @Override
        public PublicationStatus visit(Article article) {
            return calculateStatusByErrorsAndChildren(article);
        }

        /**
         * Example: one ignored error on the publication plus one child with ERRORS gives ERRORS.
         * The same ignored error with all children OK gives IGNORED_ERRORS.
         */
        private PublicationStatus calculateStatusByErrorsAndChildren(Publication publication) {
            if (anyChildHasStatus(publication, PublicationStatus.ERRORS) || hasNonIgnoredErrors(publication)) {
                return PublicationStatus.ERRORS;
            } else if (hasErrorsAndAllIgnored(publication) || anyChildHasStatus(publication,PublicationStatus.IGNORED_ERRORS)) {
                return PublicationStatus.IGNORED_ERRORS;
            }
            return PublicationStatus.OK;
        }

        private boolean anyChildHasStatus(Publication publication, PublicationStatus status) {
            return publication.children().anyMatch(c -> c.getStatus() == status);
        }

        private boolean hasNonIgnoredErrors(Publication publication) {
            return errors(publication).anyMatch(err -> !err.isIgnored());
        }

        private boolean hasErrorsAndAllIgnored(Publication publication) {
            // The size check is needed because allMatch on an empty stream is true, which would
            // otherwise mark error-free publications IGNORED_ERRORS.
            return hasErrors(publication) && errors(publication).allMatch(PublicationError::isIgnored);
        }

        private boolean hasErrors(Publication publication) {
            return publication.getPublicationErrors().size() > 0;
        }

        private Stream<PublicationError> errors(Publication publication) {
            return publication.getPublicationErrors().stream();
        }
    }
}
