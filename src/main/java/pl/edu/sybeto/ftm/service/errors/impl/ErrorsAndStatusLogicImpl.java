/*
 * Recomputes a journal's publication errors and statuses in a fixed order: monitoring status
 * first, then ignores whose cutoff date has passed are cleared, then errors are rebuilt, and last
 * every publication's status is recalculated. The public entry point fixes the day with
 * LocalDate.now(), while the package-visible overload takes the day so the same sequence can be
 * run for a chosen date. A narrower path only recalculates the status of one publication and its
 * ancestors, for use after a single error has been changed.
 */
package pl.edu.sybeto.ftm.service.errors.impl;

import com.google.common.annotations.VisibleForTesting;

import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.errors.ErrorsAndStatusLogic;
import pl.edu.sybeto.ftm.service.journal.model.IgnoreDetails;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;

@Component
class ErrorsAndStatusLogicImpl implements ErrorsAndStatusLogic {

    private final StatusCalculator statusCalculator;
    private final ErrorsCalculator errorsCalculator;
    private final MonitoringStatusCalculator monitoringStatusCalculator;

    @Autowired
    public ErrorsAndStatusLogicImpl(StatusCalculator statusCalculator, ErrorsCalculator errorsCalculator,
                                    MonitoringStatusCalculator monitoringStatusCalculator) {
        this.statusCalculator = statusCalculator;
        this.errorsCalculator = errorsCalculator;
        this.monitoringStatusCalculator = monitoringStatusCalculator;
    }

    @Override
    public void calculateErrorsAndStatus(Journal journal) {
        calculateErrorsAndStatus(journal, LocalDate.now());
    }

    @Override
    public void calculateStatusOfPublicationAndAncestors(Publication publication) {
        publication.forPublicationAndAncestors(p -> statusCalculator.calculateStatus(p));
    }

    @VisibleForTesting
    void calculateErrorsAndStatus(Journal journal, LocalDate today) {
        monitoringStatusCalculator.calculateMonitoringStatus(journal);
        // Expired ignores are removed before errors are rebuilt because ErrorsFactory reuses each
        // existing error together with its ignore details; clearing them afterwards would let the
        // rebuilt errors keep an ignore that has already expired.
        unignoreErrorsWithCutoffDateBefore(journal, today);
        errorsCalculator.calculateErrors(journal, today);
        // Status is computed only after errors have been written to every publication in the
        // journal.
        journal.forDescendantsAndPublication(p -> statusCalculator.calculateStatus(p));
    }

    @VisibleForTesting
    boolean unignoreErrorsWithCutoffDateBefore(Journal journal, LocalDate today) {
        // Returns true when at least one error anywhere in the journal lost its ignore, and false
        // for a journal with no errors at all. The reduce consumes every mapped element, so all
        // publications are processed even after a true result has been seen.
        return journal.mapDescendantsAndPublication(p -> unignoreErrorsWithCutoffDateBefore(p, today))
                                                                  .reduce(Boolean::logicalOr).orElse(false);
    }

    private boolean unignoreErrorsWithCutoffDateBefore(Publication publication, LocalDate today) {
        return publication.getPublicationErrors().stream()
                .map(e -> unignoreIfCutoffDateBefore(e, today))
                .reduce(Boolean::logicalOr).orElse(false);
    }

    private boolean unignoreIfCutoffDateBefore(PublicationError error, LocalDate onDay) {
        boolean result = false;
        if (error.hasIgnoreDetails()) {
            IgnoreDetails ignore = error.getIgnoreDetails();
            // The cutoff must be strictly before onDay: an ignore with a cutoff on day D still
            // holds on D and is cleared from D+1 on. An ignore with no cutoff date never expires
            // here.
            if (isBefore(ignore.getCutoffDate(), onDay)) {
                error.setIgnoreDetails(null);
                result = true;
            }
        }
        return result;
    }

    private static boolean isBefore(LocalDate date1, LocalDate date2) {
        return date1 != null && date2 != null && date1.isBefore(date2);
    }
}
