/*
 * Checks that a grace period in months is present and not negative, and reports one fixed error
 * for either failure.
 */
package pl.edu.sybeto.ftm.service.journal;

import java.util.Optional;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

@Component
public class GracePeriodValidatorImpl implements GracePeriodValidator {

    private static final ValidationError ERROR = ValidationError.GRACE_PERIOD_MUST_BE_NONNEGATIVE_NUMBER;

    public Optional<ValidationError> validateGracePeriod(Optional<Integer> gracePeriod) {
        // A missing value is reported with the same error as a negative one.
        return gracePeriod.isPresent() ? validateGracePeriod(gracePeriod.get()) : Optional.of(ERROR);
    }

    @Override
    public Optional<ValidationError> validateGracePeriod(Journal journal) {
        return validateGracePeriod(journal.getGracePeriodMonths());
    }

    private Optional<ValidationError> validateGracePeriod(int gracePeriod) {
        // Zero is accepted: -1 yields the error and 0 yields empty.
        return gracePeriod >= 0 ? Optional.empty() : Optional.of(ERROR);
    }
}
