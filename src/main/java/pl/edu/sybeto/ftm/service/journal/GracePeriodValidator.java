/*
 * Declares grace-period checks for either an optional month count or a whole Journal, each giving
 * at most one validation error.
 */
package pl.edu.sybeto.ftm.service.journal;

import java.util.Optional;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

public interface GracePeriodValidator {
        
    Optional<ValidationError> validateGracePeriod(Optional<Integer> gracePeriodMonths);
    
    Optional<ValidationError> validateGracePeriod(Journal journal);
}
