/*
 * Works out the dates on which a journal's issues should have appeared. The range starts in the
 * earlier of the first archival year and the agreement year; when that start falls in a
 * non-archival agreement year, it moves forward to the first scheduled date on or after the
 * agreement date. The range ends today, or for archival-only journals one day past the latest
 * archival date. ExpectedPublicationsCalculator fills the range using the journal's schedule.
 * Dates before the agreement are then kept only if they fall in an archival range, and dates from
 * the agreement on are kept only if the journal is not archival-only.
 */
package pl.edu.sybeto.ftm.service.errors.impl;

import java.time.LocalDate;
import java.time.Month;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.errors.impl.ExpectedPublicationsCalculator.PublicationDates;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Range;

@Component
public class ExpectedPublications {
    
    private ExpectedPublicationsCalculator calculator;
    
    @Autowired
    public ExpectedPublications(ExpectedPublicationsCalculator calculator) {
        this.calculator = calculator;
    }

    List<LocalDate> calculateExpectedIssuesPublicationDates(Journal journal, LocalDate today) {
        ExpectedPublicationsCalculator.PublicationDates publicationDateCalculator = PublicationDates.forJournal(journal);
        LocalDate from = earliestPossiblePublicationDate(journal, publicationDateCalculator);
        LocalDate to = upperPublicationDateLimit(journal, today);

        List<LocalDate> result = calculator.calculateExpectedIssuesDates(from, to, publicationDateCalculator);
        result.removeIf(date -> !isValidPublicationDate(date, journal));
        return result;
    }

    private LocalDate upperPublicationDateLimit(Journal journal, LocalDate today) {
        return journal.isArchivalOnly() ? findLatestPossibleArchivalDate(journal).plusDays(1) : today;
    }

    private boolean belongsToArchivalRange(LocalDate date, Journal journal) {
        return journal.getArchivalYears().stream().anyMatch(range -> range.isInRange(date.getYear()));
    }

    private boolean isValidPublicationDate(LocalDate date, Journal journal) {
        // A journal with no agreement date treats every date as on or after the agreement, so its
        // dates survive only if it is not archival-only.
        return isBeforeAgreementDate(date, journal) ? belongsToArchivalRange(date, journal) : !journal.isArchivalOnly();
    }

    private boolean isBeforeAgreementDate(LocalDate date, Journal journal) {
        return journal.getAgreementDate() != null && date.isBefore(journal.getAgreementDate());
    }

    public List<Integer> getExpectedYears(List<LocalDate> expectedIssuesPublicationDates) {
        // Years are listed in the order in which they first appear among the dates.
        return expectedIssuesPublicationDates.stream().map(LocalDate::getYear).distinct().collect(Collectors.toList());
    }

    private LocalDate earliestPossiblePublicationDate(Journal journal, PublicationDates publicationDates) {
        int year = findEarliestPossiblePublicationYear(journal);
        LocalDate publicationDate = publicationDates.earliestPublicationDate(year);
        // Dates before the agreement in a non-archival agreement year would be dropped by the
        // filter anyway, so the start skips past them along the schedule.
        if (isInAgreementDateYear(publicationDate, journal) && agreementDateYearIsNotArchival(journal)) {
            publicationDate = findEarliestPublicationDateNotBefore(publicationDate, journal.getAgreementDate(), publicationDates);
        }
        return publicationDate;
    }

    private boolean isInAgreementDateYear(LocalDate date, Journal journal) {
        return date != null && journal.getAgreementDate() != null && date.getYear() == journal.getAgreementDate().getYear();
    }

    private boolean agreementDateYearIsNotArchival(Journal journal) {
        int agreementYear = journal.getAgreementDate().getYear();
        return journal.getArchivalYears().stream().allMatch(range -> !range.isInRange(agreementYear));
    }

    private int findEarliestPossiblePublicationYear(Journal journal) {
        // If there are no archival ranges either, the start year becomes the year of
        // LocalDate.MAX.
        LocalDate agreementDate = journal.getAgreementDate() == null ? LocalDate.MAX : journal.getAgreementDate(); //so as not to risk exception later down the line
        int agreementYear = agreementDate.getYear();
        // The earliest start among the archival ranges is used, or the agreement year when there
        // are no ranges.
        int minArchivalYear = journal.getArchivalYears().stream().mapToInt(Range::getFrom).min().orElse(agreementYear);
        return Math.min(minArchivalYear, agreementYear);
    }

    private LocalDate findLatestPossibleArchivalDate(Journal journal) {
        LocalDate agreementDate = journal.getAgreementDate();
        if (agreementDate == null) {
            agreementDate = LocalDate.now();
        }
        int agreementYear = agreementDate.getYear();
        // Only range ends no later than the agreement year count. If none do, or the latest equals
        // the agreement year, the limit is the day before the agreement; otherwise it is 31
        // December of that year. For example, with agreement year A and ranges ending at A-3 and
        // A+1, the result is 31 December of A-3. A missing agreement date is replaced by today.
        int maxArchivalYear = journal.getArchivalYears().stream()
                .mapToInt(Range::getTo).filter(y -> y <= agreementYear)
                .max().orElse(agreementYear);
        return maxArchivalYear == agreementYear ? agreementDate.minusDays(1) : LocalDate.of(maxArchivalYear, Month.DECEMBER, 31);
    }

    private LocalDate findEarliestPublicationDateNotBefore(LocalDate publicationDate, LocalDate limitDate, PublicationDates frequency) {
        LocalDate result = publicationDate;
        // The date moves forward one scheduled date at a time until it is no longer before the
        // limit, so a date already on the limit is returned as it is.
        while (result.isBefore(limitDate)) {
            result = frequency.nextPublicationDate(result);
        }
        return result;
    }
}
