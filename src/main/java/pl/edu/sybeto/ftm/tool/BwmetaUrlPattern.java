/*
 * Holds a URL template that contains the {ID} placeholder and is validated once in the
 * constructor, then builds concrete URLs by replacing every occurrence of the placeholder with a
 * given identifier.
 */
package pl.edu.sybeto.ftm.tool;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public class BwmetaUrlPattern {

    public static final String ID_PLACEHOLDER = "{ID}";
    /**
     * Quoting makes the braces match literally instead of being read as a regex quantifier.
     */
    private static final Pattern idPlaceholderPattern = Pattern.compile(Pattern.quote(ID_PLACEHOLDER));

    private final String pattern;

    public BwmetaUrlPattern(String pattern) {
        validate(pattern);
        this.pattern = pattern;
    }

    public String getUrl(String yaddaId) {
        return injectId(pattern, yaddaId);
    }

    private static void validate(String urlPattern) {
        Preconditions.checkArgument(urlPattern.contains(ID_PLACEHOLDER),
                "URL pattern must include id placeholder (%s)", ID_PLACEHOLDER);
        try {
            // Fills in a sample id and lets java.net.URL parse the result, so a pattern with an
            // unknown or missing protocol fails as IllegalArgumentException.
            new URL(injectId(urlPattern, "simple.id"));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid URL pattern: " + urlPattern);
        }
    }

    private static String injectId(String urlPattern, String id) {
        return idPlaceholderPattern.matcher(urlPattern).replaceAll(id);
    }

}
