/*
 * Exercises validateFromToRanges on rows built from string pairs, with an agreement date in 2015
 * or none at all. Valid cases must give an empty set. Each invalid case must give exactly one
 * error code.
 */
package pl.edu.sybeto.ftm.service.journal;

import static org.assertj.core.api.Assertions.assertThat;
import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.BOTH_RANGE_BORDERS_MUST_EXISTS;
import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.RANGES_MUST_BE_EXCLUSIVE;
import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.RANGE_BORDER_INVALID_YEAR;
import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.RANGE_BORDER_MUST_BE_LOWER_THAN_AGREEMENT_YEAR;
import static pl.edu.sybeto.ftm.service.journal.model.ValidationError.RANGE_FROM_MUST_BE_LOWER_EQUAL_THAN_TO;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;

import pl.edu.sybeto.ftm.service.journal.model.FromTo;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

public class RangesValidatorImplTest {

    /**
     * Only the year 2015 matters here: ranges may end in 2015 but not 2016, per the checks below.
     */
    private static final LocalDate AGREEMENT = LocalDate.of(2015, 3, 1);

    private final RangesValidatorImpl validator = new RangesValidatorImpl();

    @Test
    public void acceptsDisjointRangesUpToAgreementYearAndSkipsBlankRows() {
        // The row " ", "" is blank and skipped. 2000–2005 and 2006–2015 meet without sharing a
        // year, so no exclusivity error is raised.
        assertThat(validate(AGREEMENT, "2000", "2005", " ", "", "2006", "2015")).isEmpty();
        // With no agreement date there is no upper bound, so years after 2015 pass.
        assertThat(validate(null, "2020", "2030")).isEmpty();
    }

    @Test
    public void refusesIncompleteInvertedOverlappingAndLateRanges() {
        assertThat(validate(AGREEMENT, "2000", "")).containsExactly(BOTH_RANGE_BORDERS_MUST_EXISTS);
        // Both rows are bad, "20x0" as text and "999" as a year, yet only one entry appears
        // because the result is a Set.
        assertThat(validate(AGREEMENT, "20x0", "2001", "999", "2001")).containsExactly(RANGE_BORDER_INVALID_YEAR);
        assertThat(validate(AGREEMENT, "2005", "2000")).containsExactly(RANGE_FROM_MUST_BE_LOWER_EQUAL_THAN_TO);
        // Both rows contain 2005, and since ends are inclusive this counts as an overlap.
        assertThat(validate(AGREEMENT, "2000", "2005", "2005", "2010")).containsExactly(RANGES_MUST_BE_EXCLUSIVE);
        assertThat(validate(AGREEMENT, "2014", "2016")).containsExactly(RANGE_BORDER_MUST_BE_LOWER_THAN_AGREEMENT_YEAR);
    }

    /** Rows of the form, given as from, to, from, to... */
    private Set<ValidationError> validate(LocalDate agreementDate, String... borders) {
        // Integer division drops a trailing odd border, so each row gets exactly one from and one
        // to.
        FromTo[] rows = new FromTo[borders.length / 2];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new FromTo(borders[2 * i], borders[2 * i + 1]);
        }
        return validator.validateFromToRanges(agreementDate, Arrays.asList(rows));
    }
}
