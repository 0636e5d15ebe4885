/*
 * Reads journal data from y-model elements. It finds an article's ancestor at a given level of the
 * journal hierarchy, and reads that ancestor's identity, default name and publication year. The
 * year comes from the first date present among the published, issued and printed types. If none is
 * present, it falls back to the first standalone four-digit number in the ancestor's name.
 */
package pl.edu.sybeto.ftm.yadda.client.utils;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.sybeto.ftm.yadda.client.YaddaHierarchyLevel;
import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;

/**
 * Utils for reading data related to y-model (pl.edu.sybeto.model.bwmeta.y)
 */
public class YModelUtils {

    /**
     * Only this hierarchy structure is consulted; an article without it yields an empty ancestor.
     */
    private static final String JOURNAL_HIERARCHY = "bwmeta1.hierarchy-class.hierarchy_Journal";

    private static final Pattern YEAR_PATTERN = Pattern.compile("\\b(\\d{4})\\b");

    private static final String[] DATE_TYPES = {"published", "issued", "printed"};

    private YModelUtils() {
    }

    /**
     * If the structure exists but has no ancestor at the level, map turns that null into an empty
     * Optional.
     */
    public static Optional<YAncestor> getAncestor(YElement article, YaddaHierarchyLevel level) {
        return Optional.ofNullable(article.getStructure(JOURNAL_HIERARCHY))
            .map(h -> h.getAncestor(level.getLevel()));
    }

    public static Optional<String> yaddaId(Optional<YAncestor> ancestor) {
        return ancestor.map(YAncestor::getIdentity);
    }

    public static String getName(AbstractNDA<?> yObjectWithName) {
        YName yName = yObjectWithName.getDefaultName();
        // A missing default name becomes an empty string, so the year regex never receives null.
        return yName == null ? "" : yName.getText();
    }

    /**
     * With no published, issued or printed date and a name of "Vol. 12 (1998)", the year falls
     * back to 1998.
     */
    public static Optional<Integer> getPublicationYear(YAncestor ancestor) {
        Integer result = getDate(ancestor, DATE_TYPES).map(d -> d.getYear())
            .orElseGet(() -> getPublicationYearFromName(ancestor));
        return Optional.ofNullable(result);
    }

    private static Integer getPublicationYearFromName(YAncestor ancestor) {
        String name = getName(ancestor);
        Matcher matcher = YEAR_PATTERN.matcher(name);
        // Word boundaries make "12345" yield no year, while "1998-99" yields 1998; a null here
        // becomes an empty Optional in the caller.
        return matcher.find() ? Integer.valueOf(matcher.group(1)) : null;
    }

    private static Optional<YDate> getDate(YAncestor ancestor, String... types) {
        // The array order sets priority: a published date wins over issued, and issued wins over
        // printed.
        for (String type : types) {
            YDate date = ancestor.getDate(type);
            if (date != null) {
                return Optional.of(date);
            }
        }
        return Optional.empty();
    }

}
