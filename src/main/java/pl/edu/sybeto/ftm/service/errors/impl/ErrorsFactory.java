/*
 * Turns the results of checks into PublicationError objects and returns an empty Optional when
 * nothing is missing. Every error is built by the five-argument createError. It reuses the
 * publication's existing error of that type along with its ignore details, overwrites the missing
 * count, and runs an optional extra step such as setting a description. It then adds or removes a
 * grace-period ignore according to whether a grace-period end day was given.
 */
package pl.edu.sybeto.ftm.service.errors.impl;

import static pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType.MISSING_CHILDREN;
import static pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType.MISSING_FULLTEXTS;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.IgnoreDetails;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType;

@Component
class ErrorsFactory {

    /**
     * The default extra step, used when an error needs nothing beyond its count.
     */
    private static final Consumer<PublicationError> DO_NOTHING = e -> {
    };

    Optional<PublicationError> errorIfChildrenCountBelow(int expected, Publication publication, LocalDate lastDayOfGracePeriod) {
        // The result is negative when there are more children than expected, for example 4
        // expected and 6 present gives -2, and that yields no error.
        int missing = expected - (int) publication.children().count();
        return errorIfMissingCountPositive(missing, publication, MISSING_CHILDREN, lastDayOfGracePeriod);
    }

    Optional<PublicationError> errorIfMissingCountPositive(int missing, Publication pub, ErrorType type, LocalDate lastDayOfGracePeriod) {
        return errorIfMissingCountPositive(missing, pub, type, DO_NOTHING, lastDayOfGracePeriod);
    }

    Optional<PublicationError> errorIfMissingCountPositive(int missing, Publication pub, ErrorType type,
                                                           Consumer<PublicationError> additionalOperation, LocalDate lastDayOfGracePeriod) {
        // A count of zero or below yields no error and leaves the publication's current errors
        // untouched.
        return missing > 0 ? Optional.of(createError(missing, pub, type, additionalOperation, lastDayOfGracePeriod)) : Optional.empty();
    }

    Optional<PublicationError> errorIfMissing(List<?> missing, Publication publication, ErrorType type, LocalDate lastDayOfGracePeriod) {
        // The count is the list size, and the description joins the items with commas, so a list
        // of Y1 and Y3 gives a count of 2 and the description "Y1, Y3".
        return errorIfMissingCountPositive(missing.size(), publication, type, e -> addDescription(e, missing), lastDayOfGracePeriod);
    }

    Optional<PublicationError> errorIfTrue(boolean condition, Publication publication, ErrorType type, LocalDate lastDayOfGracePeriod) {
        // Errors raised by a condition always carry a missing count of 0.
        return condition ? Optional.of(createError(0, publication, type, lastDayOfGracePeriod)) : Optional.empty();
    }

    Optional<PublicationError> errorIfMissingFulltext(Article article, LocalDate lastDayOfGracePeriod) {
        return article.hasFullText() ? Optional.empty() : Optional.of(createError(1, article, MISSING_FULLTEXTS, lastDayOfGracePeriod));
    }

    private PublicationError createError(int missing, Publication publication, ErrorType type, LocalDate lastDayOfGracePeriod) {
        return createError(missing, publication, type, DO_NOTHING, lastDayOfGracePeriod);
    }

    private PublicationError createError(int missing, Publication pub, ErrorType type, Consumer<PublicationError> additionalOperation, LocalDate lastDayOfGracePeriod) {
        // Reusing an existing error keeps its ignore details across recalculations, while its
        // count, and its description when one is set, are overwritten.
        PublicationError error = pub.getError(type).orElse(new PublicationError(type));
        error.setMissingCount(missing);
        additionalOperation.accept(error);
        // Outside the grace period only grace-period ignores are removed, and an ignore set by a
        // user is kept.
        if (lastDayOfGracePeriod == null) {
            if (error.hasIgnoreDetails() && error.getIgnoreDetails().isGracePeriod()) {
                error.setIgnoreDetails(null);
            }
        } else if (!error.hasIgnoreDetails() || error.getIgnoreDetails().isGracePeriod()) {
            // Within the grace period an error with no ignore or a grace-period ignore gets a
            // grace-period ignore tied to lastDayOfGracePeriod; a user's ignore stays. It carries
            // the current count when the type has one.
            Integer missingCount = error.getType().isMissingCountApplicable() ? error.getMissingCount() : null;
            IgnoreDetails ignoreDetails = new IgnoreDetails("", lastDayOfGracePeriod, missingCount);
            ignoreDetails.setGracePeriod(true);
            error.setIgnoreDetails(ignoreDetails);
        }
        return error;
    }

    private void addDescription(PublicationError error, List<?> missing) {
        // Each item is written using its string form.
        error.setDescription(StringUtils.join(missing, ", "));
    }

}
