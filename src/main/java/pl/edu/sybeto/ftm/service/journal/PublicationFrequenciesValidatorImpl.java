/*
 * Checks that a journal published less often than once a year carries a valid years interval and a
 * valid base year. The Journal overload wraps the two fields in Optionals and hands them to the
 * three-argument overload. That overload collects error codes into a list. The two private
 * predicates each test one number against its accepted bounds.
 */
package pl.edu.sybeto.ftm.service.journal;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublishingFrequency;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

@Component
public class PublicationFrequenciesValidatorImpl implements PublicationFrequenciesValidator {

    @Override
    public List<ValidationError> validatePublicationFrequency(Journal journal) {
        // Null fields become empty Optionals, which count as missing.
        return validatePublicationFrequency(journal.getPublishingFrequency(),
                                            Optional.ofNullable(journal.getOnePerYears()),
                                            Optional.ofNullable(journal.getFreqBase()));
    }

    /**
     * Only LESS_THAN_ONE_ISSUE_PER_YEAR needs onePerYears and freqBase; for any other frequency
     * the list is empty. Both errors can be reported together.
     */
    public List<ValidationError> validatePublicationFrequency(PublishingFrequency frequency,
                                                              Optional<Integer> onePerYears,
                                                              Optional<Integer> freqBase) {
        // A new mutable list is made on each call; an empty list means the frequency data passed.
        List<ValidationError> errors = new ArrayList<>();
        // Example: with this frequency, an empty onePerYears and freqBase 2000, the list holds
        // only PUB_YEARS_FREQ_MUSTBE_NUMBER_GT_1_LT_100. With any other frequency, even null
        // fields give an empty list.
        if (frequency == PublishingFrequency.LESS_THAN_ONE_ISSUE_PER_YEAR) {
            // isPresent is tested first, so get() is reached only on a present Optional.
            if (!onePerYears.isPresent() || isPublicationFreqYearsOutOfRange(onePerYears.get())) {
                errors.add(ValidationError.PUB_YEARS_FREQ_MUSTBE_NUMBER_GT_1_LT_100);
            }
            // Example: a freqBase of 0 is rejected here, while 1 and 2999 pass.
            if (!freqBase.isPresent() || isPublicationFreqYearsBaseOutOfRange(freqBase.get())) {
                errors.add(ValidationError.PUB_YEARS_FREQ_BASE_MUSTBE_NUMBER_GT_0_LT_3000);
            }
        }
        return errors;
    }

    /**
     * The value always comes from a present Optional, which cannot hold null, so unboxing here
     * does not throw.
     */
    private boolean isPublicationFreqYearsOutOfRange(Integer pubFreqYears) {
        // Accepted range is 2..99 inclusive; 1 and 100 are rejected.
        return pubFreqYears <= 1 || pubFreqYears >= 100;
    }

    private boolean isPublicationFreqYearsBaseOutOfRange(Integer pubFreqYearsBase) {
        // Accepted range is 1..2999 inclusive.
        return pubFreqYearsBase < 1 || pubFreqYearsBase >= 3000;
    }
}
