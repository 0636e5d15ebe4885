/*
 * Recomputes the monitoring status of each publication the journal yields in pre-order, storing
 * each new status and reporting whether any changed. A visitor derives a year's status from the
 * journal's agreement date and archival settings. Issues then refine their year's stored status by
 * publication date, and articles copy their issue's stored status. Because issues and articles
 * read their parent's already updated status, the pre-order walk is what lets a single pass
 * suffice.
 */
package pl.edu.sybeto.ftm.service.errors.impl;

import java.time.LocalDate;
import java.util.Objects;
import java.util.function.BiPredicate;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.MonitoringStatus;
import pl.edu.sybeto.ftm.service.journal.model.PublicationVisitor;
import pl.edu.sybeto.ftm.service.journal.model.PublicationWithinJournal;
import pl.edu.sybeto.ftm.service.journal.model.Year;

@Component
class MonitoringStatusCalculator {

    private final MonitoringStatusCalculatorVisitor visitor = new MonitoringStatusCalculatorVisitor();

    /**
     * Returns true when at least one status changed, and false when none changed or nothing was
     * visited. Unlike anyMatch, reduce consumes the whole stream, so every publication is updated
     * even after the first change is found.
     */
    boolean calculateMonitoringStatus(Journal journal) {
        return journal
                .mapAllDescendantsPreOrder(this::calculateMonitoringStatus)
                .reduce(Boolean::logicalOr)
                .orElse(false);
    }

    /**
     * Writes the visitor's status only when it differs from the stored one, so the return value
     * signals a real change.
     */
    private boolean calculateMonitoringStatus(PublicationWithinJournal publication) {
        boolean result = false;
        MonitoringStatus status = publication.accept(visitor);
        if (status != publication.getMonitoringStatus()) {
            publication.setMonitoringStatus(status);
            result = true;
        }
        return result;
    }


    private class MonitoringStatusCalculatorVisitor implements PublicationVisitor<MonitoringStatus> {

        @Override
        public MonitoringStatus visit(Journal journal) {
            return null;
        }

        @Override
        public MonitoringStatus visit(Year year) {
            MonitoringStatus result;
            // A missing year, or one set to Integer.MIN_VALUE, is treated as MONITORED without
            // consulting the agreement date.
            if (year.getValue() == null || year.getValue() == Integer.MIN_VALUE) {
                result = MonitoringStatus.MONITORED;
            } else {
                // Example with agreement date 2015-06-01 on a journal that is not archival-only:
                // year 2016 gives MONITORED; year 2015 gives MONITORED_HYBRID if archival, else
                // MONITORED; year 2014 gives MONITORED_ARCHIVAL if archival, else NOT_MONITORED.
                if (isMonitored(year)) {
                    if (this.yearOfAgreementDate(year) && isArchival(year)) {
                        result = MonitoringStatus.MONITORED_HYBRID;
                    } else {
                        result = MonitoringStatus.MONITORED;
                    }
                } else {
                    if (isArchival(year)) {
                        result = MonitoringStatus.MONITORED_ARCHIVAL;
                    } else {
                        result = MonitoringStatus.NOT_MONITORED;
                    }
                }
            }
            return result;
        }

        @Override
        public MonitoringStatus visit(Issue issue) {
            Year year = issue.getYear();
            MonitoringStatus result = year.getMonitoringStatus();
            // Only in the agreement year is the year's status split per issue. Issues published
            // before the agreement date become MONITORED_ARCHIVAL and the rest MONITORED. With no
            // publication date or no agreement date, the year's status is kept, for example
            // MONITORED_HYBRID.
            if (year.getMonitoringStatus().isMonitored() && this.yearOfAgreementDate(year)) {
                if (this.publicationDateBeforeAgreementDate(issue)) {
                    result = MonitoringStatus.MONITORED_ARCHIVAL;
                } else if (this.publicationDateEqualOrAfterAgreementDate(issue)) {
                    result = MonitoringStatus.MONITORED;
                }
            }
            return result;
        }

        @Override
        public MonitoringStatus visit(Article article) {
            return article.getIssue().getMonitoringStatus();
        }

        private boolean isArchival(Year year) {
            return year.getJournal().isYearArchival(year.getValue());
        }

        private boolean isMonitored(Year year) {
            return !year.getJournal().isArchivalOnly() && this.yearNotBeforeAgreementDate(year);
        }

        private boolean publicationDateBeforeAgreementDate(Issue issue) {
            return issue.getPublicationDate() != null && issue.getJournal().getAgreementDate() != null
                    && issue.getPublicationDate().isBefore(issue.getJournal().getAgreementDate());
        }

        private boolean publicationDateEqualOrAfterAgreementDate(Issue issue) {
            return issue.getPublicationDate() != null && issue.getJournal().getAgreementDate() != null
                    && !issue.getPublicationDate().isBefore(issue.getJournal().getAgreementDate());
        }

        private boolean yearNotBeforeAgreementDate(Year year) {
            return compareYears(year, year.getJournal().getAgreementDate(), (y1, y2) -> y1.intValue() >= y2.intValue());
        }

        private boolean yearOfAgreementDate(Year year) {
            return compareYears(year, year.getJournal().getAgreementDate(), Objects::equals);
        }

        /**
         * Yields false whenever the year value or the date is null, so a journal without an
         * agreement date never has a year counted as monitored by date.
         */
        private boolean compareYears(Year year, LocalDate date, BiPredicate<Integer, Integer> predicate) {
            return year.getValue() != null && date != null && predicate.test(year.getValue(), date.getYear());
        }
    }
}
