/*
 * Validates lists of year ranges, given either as a journal's archival ranges with integer years
 * or as raw from/to text pairs. Each public entry first converts its input into a RangesAndErrors
 * and records per-border problems: missing, unparsable or out-of-range years. validateNumberRanges
 * then checks each range against the agreement year and for from not exceeding to, and sweeps the
 * sorted borders of well-ordered ranges for overlaps. All findings go into one ordered set that
 * reports each error kind at most once.
 */
package pl.edu.sybeto.ftm.service.journal;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.FromTo;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Range;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

@Component
public class RangesValidatorImpl implements RangesValidator {

    /**
     * Marks a border as the start or end of a range and keeps a suffix string for each kind.
     */
    public static enum RangeBorderType {
        FROM(".from"),
        TO(".to");

        private String fieldSuffix;

        RangeBorderType(String fieldSuffix) {
            this.fieldSuffix = fieldSuffix;
        }

        public boolean isFrom() {
            return this == FROM;
        }

        public boolean isTo() {
            return this == TO;
        }

        public String getFieldSuffix() {
            return fieldSuffix;
        }
    }

    /**
     * One end of a range: the raw text, its parsed year (null while missing or unparsable) and the
     * position of its range in the input list, which the overlap sweep uses to pair the two ends.
     */
    private static class RangeBorder implements Comparable<RangeBorder> {

        private Integer value;
        private final String input;
        public final RangeBorderType borderType;
        public final int rangeIdx;

        public RangeBorder(String input, RangeBorderType borderType, int rangeIdx) {
            this.input = input;
            this.borderType = borderType;
            this.rangeIdx = rangeIdx;
        }

        public RangeBorder(Integer value, RangeBorderType borderType, int rangeIdx) {
            this(value.toString(), borderType, rangeIdx);
            this.value = value;
        }

        /**
         * Both years must be set, otherwise IllegalArgumentException is thrown; only borders of
         * ranges that passed validateStartBeforeEnd get sorted, and those always have both years.
         */
        @Override
        public int compareTo(RangeBorder other) {
            if (value != null && other.value != null) {
                int yearCompare = value.compareTo(other.value);
                if (yearCompare != 0) return yearCompare;

                // At equal years a TO sorts after a FROM, so a range ending in 2005 is still open
                // when a range starting in 2005 is met, and this counts as overlap.
                if (isTo() && other.isFrom()) {
                    return 1;
                }

                if (isFrom() && other.isTo()) {
                    return -1;
                }

                return 0;
            } else {
                throw new IllegalArgumentException();
            }
        }

        public boolean isFrom() {
            return borderType.isFrom();
        }

        public boolean isTo() {
            return borderType.isTo();
        }

    }

    /**
     * Pairs the two borders of one range; valid becomes true only when both years are present and
     * from is not greater than to.
     */
    private static class ValidatedRange {

        private RangeBorder from;
        private RangeBorder to;
        private boolean valid;

        public ValidatedRange(RangeBorder from, RangeBorder to) {
            this.from = from;
            this.to = to;
        }

        public ValidatedRange(Range range, int rangeIdx) {
            this.from = new RangeBorder(range.getFrom(), RangeBorderType.FROM, rangeIdx);
            this.to = new RangeBorder(range.getTo(), RangeBorderType.TO, rangeIdx);
        }

        public boolean startBeforeEnd() {
            return from.value <= to.value;
        }

        public boolean bordersNotNullNumbers() {
            return from.value != null && to.value != null;
        }

    }

    /**
     * Accumulates the ranges to validate and the errors found; the error set keeps first-insertion
     * order and drops repeats.
     */
    private static class RangesAndErrors {

        private final List<ValidatedRange> ranges = new ArrayList<>();
        private final Set<ValidationError> errors = new LinkedHashSet<>();

        public List<ValidatedRange> getRanges() {
            return Collections.unmodifiableList(ranges);
        }

        public Set<ValidationError> getErrors() {
            return Collections.unmodifiableSet(errors);
        }

        public void addRange(ValidatedRange range) {
            ranges.add(range);
        }

        public void addError(ValidationError error) {
            errors.add(error);
        }

        public boolean isEmpty() {
            return ranges.isEmpty();
        }
    }

    @Override
    public Set<ValidationError> validateArchivalYearsRanges(Journal journal) {
        RangesAndErrors numberRanges = getRangesFromArchivalYearsRanges(journal.getArchivalYears());
        return validateRanges(journal.getAgreementDate(), numberRanges);
    }

    public Set<ValidationError> validateFromToRanges(LocalDate agreementDate, List<FromTo> fromToRanges) {
        RangesAndErrors numberRanges = getRangesFromTo(fromToRanges);
        return validateRanges(agreementDate, numberRanges);
    }

    private Set<ValidationError> validateRanges(LocalDate agreementDate, RangesAndErrors ranges) {
        validateNumberRanges(agreementDate, ranges);
        return ranges.getErrors();
    }

    /**
     * Agreement-year and start-before-end checks run for every range, but only ranges marked valid
     * contribute borders to the overlap check, so a range with a missing or reversed border is
     * never compared with the others.
     */
    private void validateNumberRanges(LocalDate agreementDate, RangesAndErrors numberRanges) {
        List<RangeBorder> validBorders = new ArrayList<>();

        for (ValidatedRange range : numberRanges.getRanges()) {
            validateBeforeAgreementDate(range.from, agreementDate, numberRanges);
            validateBeforeAgreementDate(range.to, agreementDate, numberRanges);

            range.valid = validateStartBeforeEnd(range, numberRanges);
            saveValidRangeBorders(validBorders, range);
        }

        boolean allEmpty = numberRanges.isEmpty();
        validateNonAllEmptyAndNoOverlaps(validBorders, allEmpty, numberRanges);
    }

    /**
     * Null entries and entries whose isNotNull is false add an invalid-year error and are dropped.
     * Ranges with a year outside 1000-9999 are still kept and take part in later checks. The
     * recorded index is the entry's position in the original list.
     */
    private RangesAndErrors getRangesFromArchivalYearsRanges(List<Range> archivalYears) {
        RangesAndErrors nonEmptyRanges = new RangesAndErrors();

        ListIterator<Range> ranges = archivalYears.listIterator();
        while (ranges.hasNext()) {
            Range yearRange = ranges.next();
            if (yearRange != null && yearRange.isNotNull()) {
                ValidatedRange range = new ValidatedRange(yearRange, ranges.previousIndex());
                validateRangeBordersAreValidYears(range, nonEmptyRanges);
                nonEmptyRanges.addRange(range);
            } else {
                nonEmptyRanges.addError(ValidationError.RANGE_BORDER_INVALID_YEAR);
            }
        }

        return nonEmptyRanges;
    }

    /**
     * Blank pairs are skipped silently. A pair with one border filled gets a missing-border error
     * and is still added with a null year on that side, so validateStartBeforeEnd later leaves it
     * invalid without another error.
     */
    private RangesAndErrors getRangesFromTo(List<FromTo> fromToRanges) {
        RangesAndErrors nonEmptyRanges = new RangesAndErrors();

        ListIterator<FromTo> ranges = fromToRanges.listIterator();
        while (ranges.hasNext()) {
            FromTo fromTo = ranges.next();
            if (fromTo.isNotBlank()) {
                int rangeIdx = ranges.previousIndex();
                RangeBorder from = validateNonEmptyNumber(new RangeBorder(fromTo.getFrom(), RangeBorderType.FROM, rangeIdx), nonEmptyRanges);
                RangeBorder to = validateNonEmptyNumber(new RangeBorder(fromTo.getTo(), RangeBorderType.TO, rangeIdx), nonEmptyRanges);

                nonEmptyRanges.addRange(new ValidatedRange(from, to));
            }
        }

        return nonEmptyRanges;
    }

    private void saveValidRangeBorders(List<RangeBorder> borders, ValidatedRange range) {
        if (range.valid) {
            borders.add(range.from);
            borders.add(range.to);
        }
    }

    /**
     * Returns false with no error when a year is missing, since parsing already reported it; only
     * a reversed pair such as 2010-2005 adds an error here.
     */
    private boolean validateStartBeforeEnd(ValidatedRange range, RangesAndErrors errors) {
        if (range.bordersNotNullNumbers()) {
            if (range.startBeforeEnd()) {
                return true;
            } else {
                errors.addError(ValidationError.RANGE_FROM_MUST_BE_LOWER_EQUAL_THAN_TO);
            }
        }

        return false;
    }

    /**
     * When no range was collected, the sort and sweep are skipped and no error is added here.
     */
    private void validateNonAllEmptyAndNoOverlaps(List<RangeBorder> borders, boolean allEmpty, RangesAndErrors errors) {
        if (!allEmpty) {
            Collections.sort(borders); // sort with respect to TO > FROM
            if (isOverlappingDates(borders)) {
                errors.addError(ValidationError.RANGES_MUST_BE_EXCLUSIVE);
            }
        }
    }

    /**
     * A year equal to the agreement year passes: for an agreement in 2015, 2015 is accepted and
     * 2016 is reported. Without an agreement date or a year, the check is skipped.
     */
    private void validateBeforeAgreementDate(RangeBorder border, LocalDate agreementDate, RangesAndErrors errors) {
        if (agreementDate != null && border.value != null && border.value > agreementDate.getYear()) {
            errors.addError(ValidationError.RANGE_BORDER_MUST_BE_LOWER_THAN_AGREEMENT_YEAR);
        }
    }

    /**
     * Blank text yields a missing-border error; otherwise the text is parsed and range-checked,
     * and non-numeric text yields an invalid-year error. The border is returned either way, with
     * its value still null on failure.
     */
    private RangeBorder validateNonEmptyNumber(RangeBorder border, RangesAndErrors errors) {
        if (StringUtils.isBlank(border.input)) {
            errors.addError(ValidationError.BOTH_RANGE_BORDERS_MUST_EXISTS);
        } else {
            try {
                border.value = Integer.valueOf(border.input);
                validateRangeBorderIsValidYear(border, errors);
            } catch (NumberFormatException e) {
                errors.addError(ValidationError.RANGE_BORDER_INVALID_YEAR);
            }
        }
        return border;
    }

    private void validateRangeBordersAreValidYears(ValidatedRange range, RangesAndErrors errors) {
        validateRangeBorderIsValidYear(range.from, errors);
        validateRangeBorderIsValidYear(range.to, errors);
    }

    /**
     * Accepts only four-digit years, 1000 to 9999 inclusive; it unboxes the year, so the year must
     * be set.
     */
    private void validateRangeBorderIsValidYear(RangeBorder border, RangesAndErrors errors) {
        if (border.value < 1000 || border.value > 9999) {
            errors.addError(ValidationError.RANGE_BORDER_INVALID_YEAR);
        }
    }

    /**
     * Walks the borders in sorted order and keeps the indexes of ranges that are open but not yet
     * closed; a FROM met while any range is open means overlap. With 2000-2003 and 2004-2006, the
     * set is empty again at 2003 TO, before 2004 FROM, so there is no overlap.
     */
    private boolean isOverlappingDates(List<RangeBorder> borders) {
        HashSet<Integer> rangeOpenings = new HashSet<>();
        for (RangeBorder border : borders) {
            if (border.isTo()) {
                rangeOpenings.remove(border.rangeIdx);
            } else {
                if (rangeOpenings.size() > 0) {
                    return true;
                }
                rangeOpenings.add(border.rangeIdx);
            }
        }
        return false;
    }

}
