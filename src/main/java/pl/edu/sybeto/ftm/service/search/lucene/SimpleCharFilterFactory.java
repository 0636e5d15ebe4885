/*
 * Wraps a Lucene MappingCharFilter that replaces fixed strings in the input text before
 * tokenizing. The replacement map is validated and compiled once in the constructor, and create
 * wraps each new Reader with a filter that shares that compiled map.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import com.google.common.base.Preconditions;

import java.io.Reader;
import java.util.Map;
import java.util.Objects;

import org.apache.lucene.analysis.charfilter.MappingCharFilter;
import org.apache.lucene.analysis.charfilter.NormalizeCharMap;

public class SimpleCharFilterFactory {

    private final NormalizeCharMap normalizeMap;

    /**
     * A null map is rejected with a NullPointerException and an empty one with an
     * IllegalArgumentException; Lucene's builder also rejects an empty match string.
     */
    public SimpleCharFilterFactory(Map<String, String> replacementsMap) {
        Objects.requireNonNull(replacementsMap);
        Preconditions.checkArgument(!replacementsMap.isEmpty());

        NormalizeCharMap.Builder builder = new NormalizeCharMap.Builder();
        replacementsMap.forEach((match, replacement) -> builder.add(match, replacement));
        normalizeMap = builder.build();
    }

    /**
     * A new filter is needed for each reader because a char filter holds the reading state of the
     * text it wraps.
     */
    public Reader create(Reader input) {
        return new MappingCharFilter(normalizeMap, input);
    }

}
