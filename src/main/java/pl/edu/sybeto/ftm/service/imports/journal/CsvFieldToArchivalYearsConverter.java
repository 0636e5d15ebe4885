/*
 * Parses a CSV cell of whitespace-separated year ranges into Range objects, the inverse of the
 * export converter. Each token is either a single year or two years joined by a hyphen. A token
 * that fails to parse is logged and kept as a null entry, so the list length matches the token
 * count.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ftm.service.journal.model.Range;

public class CsvFieldToArchivalYearsConverter extends StdConverter<String, List<Range>> {

    private static final Logger log = LoggerFactory.getLogger(CsvFieldToArchivalYearsConverter.class);

    public static final String RANGE_SEPARATOR = "-";

    @Override
    public List<Range> convert(String value) {
        List<Range> result = new ArrayList<>();
        // A null cell gives an empty list rather than null.
        if (value != null) {
            String[] rangesRaw = StringUtils.split(value);
            for (String range : rangesRaw) {
                // An unparseable token adds a null entry, which callers of this list must handle.
                result.add(rangeFromCsvField(range).orElse(null));
            }
        }
        return result;
    }

    private Optional<Range> rangeFromCsvField(String value) {
        Optional<Range> result;
        if (value.contains(RANGE_SEPARATOR)) {
            // Because empty tokens are preserved, "2001-" yields an empty second border that fails
            // to parse, so the whole token becomes null instead of an open range.
            String[] borders = StringUtils.splitPreserveAllTokens(value, RANGE_SEPARATOR);
            Optional<Integer> from = integerFromString(borders[0]);
            Optional<Integer> to = integerFromString(borders[1]);
            result = from.flatMap(f -> to.map(t -> new Range(f, t)));
        } else {
            // A lone year such as "2005" becomes the range 2005 to 2005.
            result = integerFromString(value).map(ft -> new Range(ft, ft));
        }
        return result;
    }

    private Optional<Integer> integerFromString(String value) {
        Integer result;
        try {
            result = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            log.error("Invalid value for years range conversion ({})", value);
            result = null;
        }
        return Optional.ofNullable(result);
    }

}
