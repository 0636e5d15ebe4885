/*
 * Rebuilds the error list of every publication in a journal for a given day. calculateErrors first
 * works out the issue dates the journal should have by then and, only while the journal is within
 * its grace period, the last day of that period. Both values go to a visitor that walks the
 * journal and its descendants and chooses its checks by publication type: journal, year, issue or
 * article. A monitored publication's errors are replaced with what its checks find, and an
 * unmonitored one's are replaced with an empty list. ErrorsFactory builds each error and reuses
 * any existing error of the same type.
 */
package pl.edu.sybeto.ftm.service.errors.impl;

import static pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType.BAD_STRUCTURE;
import static pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType.MISSING_CHILDREN;
import static pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType.MISSING_FULLTEXTS;
import static pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType.MISSING_JOURNAL;
import static pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType.UNKNOWN_PUBLICATION_YEAR;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationVisitor;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.tool.Optionals;

@Component
class ErrorsCalculator {

    private final ErrorsFactory factory;
    private final ExpectedPublications expectedPublications;

    @Autowired
    ErrorsCalculator(ErrorsFactory factory, ExpectedPublications expectedPublications) {
        this.factory = factory;
        this.expectedPublications = expectedPublications;
    }

    void calculateErrors(Journal journal, LocalDate today) {
        List<LocalDate> issueDates = expectedPublications.calculateExpectedIssuesPublicationDates(journal, today);
        // A null value means the journal is outside its grace period, and ErrorsFactory then drops
        // grace-period ignores instead of adding them.
        LocalDate lastDayOfGracePeriod = journal.isWithinGracePeriod(today) ? lastDayOfGracePeriod(journal) : null;

        ErrorsCalculatorVisitor visitor = new ErrorsCalculatorVisitor(issueDates, lastDayOfGracePeriod);
        journal.forDescendantsAndPublication(visitor::calculateErrors);
    }

    private LocalDate lastDayOfGracePeriod(Journal journal) {
        // The period ends on the day before the agreement date plus the grace months. For example,
        // an agreement on the 15th of a month with 3 grace months ends on the 14th, three months
        // later.
        return journal.getAgreementDate().plusMonths(journal.getGracePeriodMonths()).minusDays(1);
    }

    /**
     * One visitor is created per run and holds the expected issue dates and grace-period end that
     * every check in that run shares.
     */
    private final class ErrorsCalculatorVisitor implements PublicationVisitor<List<PublicationError>> {

        private final List<LocalDate> expectedIssueDates;
        private final LocalDate lastDayOfGracePeriod;

        ErrorsCalculatorVisitor(List<LocalDate> expectedIssueDates, LocalDate lastDayOfGracePeriod) {
            this.expectedIssueDates = expectedIssueDates;
            this.lastDayOfGracePeriod = lastDayOfGracePeriod;
        }

        void calculateErrors(Publication publication) {
            List<PublicationError> errors;
            if (publication.isMonitored()) {
                // The issue check reads its articles' missing-fulltext errors, so an issue's count
                // reflects whatever errors its articles hold at the moment the issue is visited.
                errors = publication.accept(this);
            } else {
                errors = Collections.emptyList();
            }
            publication.setPublicationErrors(errors);
        }

        @Override
        public List<PublicationError> visit(Journal journal) {
            return Optionals.asList(
                    errorIfBadStructure(journal),
                    errorIfMissingYears(journal));
        }

        @Override
        public List<PublicationError> visit(Year year) {
            return Optionals.asList(
                    errorIfMissingIssuesOrUnknownYearValue(year));
        }

        @Override
        public List<PublicationError> visit(Issue issue) {
            // An issue with no articles gets MISSING_CHILDREN with a count of 1, and its
            // MISSING_FULLTEXTS count comes from the errors on its articles.
            return Optionals.asList(
                    factory.errorIfChildrenCountBelow(1, issue, lastDayOfGracePeriod),
                    factory.errorIfMissingCountPositive(missingFulltextsCount(issue), issue, MISSING_FULLTEXTS, lastDayOfGracePeriod));
        }

        @Override
        public List<PublicationError> visit(Article article) {
            return Optionals.asList(
                    factory.errorIfMissingFulltext(article, lastDayOfGracePeriod));
        }

        /**
         * Counts articles that have a missing-fulltext error which is either not ignored or
         * ignored only by the grace period, so a user's ignore takes an article out of the count.
         * For example, with 3 articles lacking fulltext and 1 of them ignored by a user, the count
         * is 2.
         */
        private int missingFulltextsCount(Issue issue) {
            return (int) issue.children()
                    .map(Article::getMissingFulltextError)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .filter(error -> !error.isIgnored() || error.getIgnoreDetails().isGracePeriod())
                    .count();
        }

        private Optional<PublicationError> errorIfBadStructure(Journal journal) {
            // Any year whose value is Integer.MIN_VALUE makes the journal's structure bad. The
            // null check comes first so that unboxing a null value cannot throw.
            boolean hasPlaceholderYear = journal.children().anyMatch(y -> y.getValue() != null && y.getValue() == Integer.MIN_VALUE);
            return factory.errorIfTrue(hasPlaceholderYear, journal, BAD_STRUCTURE, lastDayOfGracePeriod);
        }

        private Optional<PublicationError> errorIfMissingYears(Journal journal) {
            List<Integer> missingYears = missingYears(journal);
            Optional<PublicationError> result;
            // A journal that is NOT_YET_IMPORTED gets no error here. When the yadda journal is not
            // yet chosen, any missing year yields a single MISSING_JOURNAL error with a count of
            // 0. Otherwise the journal gets MISSING_CHILDREN, counting the missing years and
            // listing them in its description.
            if (journal.getJournalStatus() == JournalStatus.NOT_YET_IMPORTED) {
                result = Optional.empty();
            } else if (journal.getJournalStatus().isYaddaJournalNotYetChosen()) {
                result = factory.errorIfTrue(!missingYears.isEmpty(), journal, MISSING_JOURNAL, lastDayOfGracePeriod);
            } else {
                result = factory.errorIfMissing(missingYears, journal, MISSING_CHILDREN, lastDayOfGracePeriod);
            }
            return result;
        }

        private Optional<PublicationError> errorIfMissingIssuesOrUnknownYearValue(Year year) {
            Optional<PublicationError> result;
            // This error is created directly rather than through the factory, so an existing
            // ignore is not carried over and no grace-period ignore is added.
            if (year.getValue() == null || year.getValue() == Integer.MIN_VALUE) {
                result = Optional.of(new PublicationError(UNKNOWN_PUBLICATION_YEAR));
            } else {
                // The expected count is the number of expected issue dates that fall in this year.
                // For example, a quarterly schedule gives 4, so a year holding 3 issues is missing
                // 1.
                int expectedIssuesCount = (int) expectedIssueDates.stream()
                        .filter(d -> d.getYear() == year.getValue()).count();
                result = factory.errorIfChildrenCountBelow(expectedIssuesCount, year, lastDayOfGracePeriod);
            }
            return result;
        }

        private List<Integer> missingYears(Journal journal) {
            // Expected years are the distinct years of the expected issue dates. A year counts as
            // present only if its value is non-null and it is monitored. For example, with Y1, Y2
            // and Y3 expected and only Y2 monitored, the result is Y1 and Y3.
            List<Integer> expectedYears = expectedIssueDates.stream().mapToInt(LocalDate::getYear).distinct()
                    .boxed().collect(Collectors.toList());
            List<Integer> existingYears = journal.children()
                    .filter(y -> y.getValue() != null && y.getMonitoringStatus().isMonitored())
                    .map(Year::getValue)
                    .collect(Collectors.toList());
            expectedYears.removeAll(existingYears);
            return expectedYears;
        }

    }

}
