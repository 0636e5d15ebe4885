/*
 * Renders a list of year ranges as one space-separated CSV cell, the inverse of the import-side
 * parser.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.ftm.service.journal.model.Range;

public class ArchivalYearsToCsvFieldConverter extends StdConverter<List<Range>, String> {

    public static final String RANGE_SEPARATOR = "-";

    @Override
    public String convert(List<Range> ranges) {
        List<String> rangesView = new ArrayList<>();
        // Each range is written as from-to even when both ends are equal, so ranges 2001..2003 and
        // 2005..2005 give "2001-2003 2005-2005".
        ranges.forEach(ar -> rangesView.add(ar.getFrom() + RANGE_SEPARATOR + ar.getTo()));
        return StringUtils.join(rangesView, " ");
    }

}
