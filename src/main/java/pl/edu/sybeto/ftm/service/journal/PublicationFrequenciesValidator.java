/*
 * Declares publication-frequency checks that return a list of validation errors. One checks a
 * whole Journal, the other a frequency together with optional onePerYears and freqBase values.
 */
package pl.edu.sybeto.ftm.service.journal;

import java.util.List;
import java.util.Optional;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublishingFrequency;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

public interface PublicationFrequenciesValidator {

    List<ValidationError> validatePublicationFrequency(Journal journal);
    
    List<ValidationError> validatePublicationFrequency(
            PublishingFrequency publishingFrequency,
            Optional<Integer> onePerYears,
            Optional<Integer> freqBase);
    
}
