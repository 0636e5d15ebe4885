/*
 * Converts problems found in a journal's archival year ranges into Spring form errors. The
 * agreement date and the list of from-to ranges go to the service RangesValidator, which returns a
 * set of ValidationError values. Each value is mapped to a message code, and every code is
 * attached to the single archivalsFromTo field, so range errors appear together rather than
 * against individual ranges.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.BOTH_RANGE_BORDERS_MUST_EXISTS;
import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.RANGES_MUST_BE_EXCLUSIVE;
import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.RANGE_BORDER_INVALID_YEAR;
import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.RANGE_BORDER_MUST_BE_LOWER_THAN_AGREEMENT_YEAR;
import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.RANGE_FROM_MUST_BE_LOWER_EQUAL_THAN_TO;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

import pl.edu.sybeto.ftm.service.journal.RangesValidator;
import pl.edu.sybeto.ftm.service.journal.model.FromTo;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

@Component
public class WebRangesValidator {

    public static final String FIELD_ARCHIVALS_FROM_TO = "archivalsFromTo";

    /**
     * Covers the five imported range errors, and the lookup below yields a null code for any other
     * value.
     */
    public static Map<ValidationError, String> errorCodes = new HashMap<>();
    static {
        errorCodes.put(BOTH_RANGE_BORDERS_MUST_EXISTS, "validation.journal.archival.range.bothBordersExpected");
        errorCodes.put(RANGE_BORDER_INVALID_YEAR, "validation.journal.archival.range.border.invalidYear");
        errorCodes.put(RANGE_BORDER_MUST_BE_LOWER_THAN_AGREEMENT_YEAR, "validation.journal.archival.range.border.mustBeLowerThanAgreementYear");
        errorCodes.put(RANGE_FROM_MUST_BE_LOWER_EQUAL_THAN_TO, "validation.journal.archival.range.fromMustBeLowerEqualThanTo");
        errorCodes.put(RANGES_MUST_BE_EXCLUSIVE, "validation.journal.archival.range.mustBeExclusive");
    }

    @Autowired
    private RangesValidator rangesValidator;

    public void validateArchRanges(Errors errors, LocalDate agreementDate, List<FromTo> fromToRanges) {
        // agreementDate is null when JournalViOValidator could not read a date from the form.
        Set<ValidationError> validationErrors = rangesValidator.validateFromToRanges(agreementDate, fromToRanges);
        // Because the results come as a Set, each error kind is reported at most once. For
        // example, overlapping ranges plus a missing border yield two codes on archivalsFromTo.
        validationErrors.stream()
                .map(re -> errorCodes.get(re))
                .forEach(e -> errors.rejectValue(FIELD_ARCHIVALS_FROM_TO, e));
    }
}
