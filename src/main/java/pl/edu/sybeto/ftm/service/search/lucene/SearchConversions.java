/*
 * Static helpers that turn nullable values into index strings; a null input always gives null,
 * which the string field types treat as empty, so no field is written.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import org.apache.commons.lang.StringUtils;

public class SearchConversions {

    private SearchConversions() {
    }

    /**
     * Uses the constant name, so renaming an enum constant changes the indexed value.
     */
    public static <E extends Enum<E>> String convertEnum(E value) {
        return value == null ? null : value.name();
    }

    /**
     * Pads to three digits, so 5 becomes "005" and 100 stays "100"; string order then matches
     * numeric order for values from 0 to 100.
     */
    public static String convertPercentage(Integer value) {
        return value == null ? null : StringUtils.leftPad(String.valueOf(value), 3, '0');
    }

    public static String convertBoolean(Boolean value) {
        return value == null ? null : String.valueOf(value);
    }

}
