/*
 * Adapts the service-level publication frequency check to Spring form errors. The form's frequency
 * and base strings are converted to Optional integers and passed, together with the publishing
 * frequency, to PublicationFrequenciesValidator. Each ValidationError it returns is looked up in
 * two static maps to find the form field it belongs to and its message code.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.PUB_YEARS_FREQ_BASE_MUSTBE_NUMBER_GT_0_LT_3000;
import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.PUB_YEARS_FREQ_MUSTBE_NUMBER_GT_1_LT_100;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

import pl.edu.sybeto.ftm.service.journal.PublicationFrequenciesValidator;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;
import pl.edu.sybeto.ftm.webapp.common.UITools;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalViO;

@Component
public class WebPublicationFreqValidator {

    public static final String FIELD_PUBLICATION_YEARS_FREQ = "publicationYearsFreq";
    public static final String FIELD_PUBLICATION_YEARS_FREQ_BASE = "publicationYearsFreqBase";

    /**
     * Keyed by ValidationError, this map gives the form field that each frequency error is
     * attached to.
     */
    public static Map<ValidationError, String> fields = new HashMap<>();
    /**
     * Parallel to fields: the same two keys map to message codes, so a reportable error needs an
     * entry in both maps.
     */
    public static Map<ValidationError, String> errorCodes;

    static {
        fields.put(PUB_YEARS_FREQ_MUSTBE_NUMBER_GT_1_LT_100, FIELD_PUBLICATION_YEARS_FREQ);
        fields.put(PUB_YEARS_FREQ_BASE_MUSTBE_NUMBER_GT_0_LT_3000, FIELD_PUBLICATION_YEARS_FREQ_BASE);

        errorCodes = new HashMap<>();
        errorCodes.put(PUB_YEARS_FREQ_MUSTBE_NUMBER_GT_1_LT_100, "validation.journal.publicationYearsFrequency.mustBeNumberGT_1_LT_100");
        errorCodes.put(PUB_YEARS_FREQ_BASE_MUSTBE_NUMBER_GT_0_LT_3000, "validation.journal.publicationYearsFrequencyBase.mustBeNumberGT_0_LT_3000");
    }

    @Autowired
    private PublicationFrequenciesValidator freqValidator;

    public void validatePublicationFrequency(Errors errors, JournalViO journalViO) {
        Optional<Integer> pubYearsFreq = UITools.getInteger(journalViO.getPublicationYearsFreq());
        Optional<Integer> pubYearsFreqBase = UITools.getInteger(journalViO.getPublicationYearsFreqBase());

        List<ValidationError> validationErrors = freqValidator.validatePublicationFrequency(journalViO.getPublishingFrequency(), pubYearsFreq, pubYearsFreqBase);
        // Each returned error becomes one field error. For example,
        // PUB_YEARS_FREQ_MUSTBE_NUMBER_GT_1_LT_100 lands on publicationYearsFreq with the
        // mustBeNumberGT_1_LT_100 code.
        validationErrors.stream().forEach(e -> errors.rejectValue(fields.get(e), errorCodes.get(e)));

    }
}
