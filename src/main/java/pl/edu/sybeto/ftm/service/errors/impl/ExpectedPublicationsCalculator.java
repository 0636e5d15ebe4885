package pl.edu.sybeto.ftm.service.errors.impl;

import com.google.common.base.Preconditions;

import java.time.LocalDate;
import java.time.Month;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublishingFrequency;

/**
 * Component responsible for calculations related to dates of expected issues
 */
@Component
public class ExpectedPublicationsCalculator {
    /**
     * Interface used to determine expected issues publication dates
     */
    public interface PublicationDates {
        /**
         * Determine the earliest possible date of issue publication for the given year
         * @param year
         * @return date of earliest possible issue publication for a given year
         */
        LocalDate earliestPublicationDate(int year);
        /**
         * Determine the next possible date of issue publication based on given date
         * @param publicationDate already known date of issue publication
         * @return next possible date of issue publication
         */
        LocalDate nextPublicationDate(LocalDate publicationDate);

        /**
         * Return publication dates instance suitable for given journal's publishing frequency
         * @param journal
         * @return publication dates instance for given journal
         */
        static PublicationDates forJournal(Journal journal) {
            PublishingFrequency frequency = journal.getPublishingFrequency();
            // A null frequency makes this switch throw NullPointerException; every other frequency
            // is passed on, and those with no mapping throw IllegalArgumentException there.
            switch(frequency) {
            case LESS_THAN_ONE_ISSUE_PER_YEAR:
                return new LessThanOneIssuePerYear(journal.getOnePerYears(), journal.getFreqBase());
            default:
                return OneOrMoreIssuesPerYear.forPublishingFrequency(frequency);
            }
        }
    }

    /**
     * Implementation of {@link PublicationDates} which describes frequency of publication of 1 or more issues per year
     */
    enum OneOrMoreIssuesPerYear implements PublicationDates {

        MONTHLY(1),                                 // 12 issues a year
        BIMONTHLY(2),                               // 6 issues a year
        QUATERLY(3),                                // 4 issues a year
        THREE_PER_YEAR(4),                          // 3 issues a year
        TWO_PER_YEAR(6),                            // 2 issues a year
        ONE_PER_YEAR(12);                           // 1 issue a year

        private final int monthsBetweenIssues;
        private final Month firstMonthInYear;

        private OneOrMoreIssuesPerYear(int monthsBetweenIssues) {
            // The first issue falls in the month equal to the gap, so each year starts one full
            // period in: MONTHLY gives January, QUATERLY March, THREE_PER_YEAR April, TWO_PER_YEAR
            // June and ONE_PER_YEAR December.
            this(monthsBetweenIssues, Month.of(monthsBetweenIssues));
        }

        private OneOrMoreIssuesPerYear(int monthsBetweenIssues, Month firstMonthInYear) {
            this.monthsBetweenIssues = monthsBetweenIssues;
            this.firstMonthInYear = firstMonthInYear;
        }

        public static PublicationDates forPublishingFrequency(PublishingFrequency frequency) {
            switch (frequency) {
            case ANNUAL:
                return ONE_PER_YEAR;

            case SEMIANNUAL:
                return TWO_PER_YEAR;

            case ONCE_PER_FOUR_MONTHS:
                return THREE_PER_YEAR;

            case QUARTERLY:
                return QUATERLY;

            case BIMONTHLY:
                return BIMONTHLY;

            case MONTHLY:
                return MONTHLY;

            default:
                throw new IllegalArgumentException("Unexpected publishing frequency: " + frequency);
            }
        }

        @Override
        public LocalDate earliestPublicationDate(int year) {
            // Dates are always month ends, e.g. QUATERLY for 2020 gives 2020-03-31.
            return LocalDate.of(year, firstMonthInYear, 1).with(TemporalAdjusters.lastDayOfMonth());
        }

        @Override
        public LocalDate nextPublicationDate(LocalDate publicationDate) {
            // plusMonths clamps the day to the shorter month, so the month end must be restored
            // each time or dates drift to the 28th. For example, 2021-01-31 plus one month is
            // 2021-02-28, and the next step gives 2021-03-28, adjusted to 2021-03-31.
            return publicationDate
                    .plusMonths(monthsBetweenIssues)
                    .with(TemporalAdjusters.lastDayOfMonth());
        }
    }

    /**
     * Implementation of {@link PublicationDates} which describes frequency of publication of less then 1 issue per year
     */
    static class LessThanOneIssuePerYear implements PublicationDates {

        private final int yearsBetweenIssues;
        private final int baseYear;

        public LessThanOneIssuePerYear(int yearsBetweenIssues, int baseYear) {
            // A zero gap would make the loop in earliestPublicationDate never end, and a negative
            // one would step away from the sought year.
            Preconditions.checkArgument(yearsBetweenIssues > 0, "yearsBetweenIssues must be greater than 0 but was: " + yearsBetweenIssues);
            this.yearsBetweenIssues = yearsBetweenIssues;
            this.baseYear = baseYear;
        }

        @Override
        public LocalDate earliestPublicationDate(int year) {
            // Finds the smallest year in the series baseYear + k * yearsBetweenIssues that is not
            // before the given year, going forward or backward from baseYear. With base 2010, gap
            // 3 and year 2015, it steps 2010, 2013, 2016. With base 2020, it steps back to 2017
            // and stops because 2014 would be too early. With base 2015, it stays at 2015.
            int yearResult = baseYear;
            int yearModifier;
            Predicate<Integer> continueLoop;
            if (yearResult < year) {
                yearModifier = yearsBetweenIssues;
                continueLoop = y -> y < year;
            } else {
                yearModifier = -yearsBetweenIssues;
                // continue loop if after subtracting yearsBetweenIssues, the y is still not less than the sought year
                continueLoop = y -> y - yearsBetweenIssues >= year;
            }
            while(continueLoop.test(yearResult)) {
                yearResult += yearModifier;
            }
            return LocalDate.of(yearResult, Month.DECEMBER, 31);
        }

        @Override
        public LocalDate nextPublicationDate(LocalDate publicationDate) {
            return publicationDate
                    .plusYears(yearsBetweenIssues)
                    .with(TemporalAdjusters.lastDayOfYear());
        }

    }

    /**
     * Implementation of {@link PublicationDates} which indicates that no publications are expected
     */
    static class NoPublicationDates implements PublicationDates {
        /**
         * Both methods return LocalDate.MAX, which is never before any date, so
         * calculateExpectedIssuesDates returns an empty list. Returning MAX directly also avoids
         * the date arithmetic overflowing at MAX.
         */
        public static final PublicationDates INSTANCE = new NoPublicationDates();

        private NoPublicationDates() { }

        @Override
        public LocalDate earliestPublicationDate(int year) {
            return LocalDate.MAX;
        }

        @Override
        public LocalDate nextPublicationDate(LocalDate publicationDate) {
            return LocalDate.MAX;
        }
    }

    /**
     * Calculate the list of issue publication dates that could be the expected dates of publication for the issues
     * between given from and until dates (from inclusive, until exclusive).
     *
     * @param from date of earliest issue publication date
     * @param until date of the last issue publication date
     * @param frequency expectation of publishing frequency for a journal
     * @return list of candidate dates for issue publication
     */
    public List<LocalDate> calculateExpectedIssuesDates(LocalDate from, LocalDate until, PublicationDates frequency) {
        List<LocalDate> result = new ArrayList<>();
        LocalDate publicationDate;
        // Skips candidates before from. Starting from the first date of from's year keeps this to
        // at most one year's steps.
        for(publicationDate = frequency.earliestPublicationDate(from.getYear()); publicationDate.isBefore(from); publicationDate = frequency.nextPublicationDate(publicationDate))
            ;
        // until is exclusive; if until is not after from, the result is empty.
        for(; publicationDate.isBefore(until); publicationDate = frequency.nextPublicationDate(publicationDate)) {
            result.add(publicationDate);
        }
        return result;
    }

}
