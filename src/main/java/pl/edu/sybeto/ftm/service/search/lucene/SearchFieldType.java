/*
 * Describes how a value of a given type becomes a Lucene Field: a predicate decides whether the
 * value counts as empty, and a factory builds the field from a name and a value. createField
 * returns null for empty values, which lets callers skip a field instead of indexing blanks. The
 * constants cover analyzed text, exact strings, sort-only strings and integers, each with or
 * without stored values where that applies.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.util.BytesRef;

public class SearchFieldType<T> {

    /**
     * Null, empty and whitespace-only strings count as empty for all string types.
     */
    private static final Predicate<String> EMPTY_STRING_PREDICATE = StringUtils::isBlank;

    /**
     * TEXT fields are run through the analyzer into separate tokens; STORED means the original
     * value can be read back from a found document.
     */
    public static final SearchFieldType<String> TEXT_STORED = new SearchFieldType<>(
            EMPTY_STRING_PREDICATE, (name, value) -> new TextField(name, value, Field.Store.YES));

    public static final SearchFieldType<String> TEXT_UNSTORED = new SearchFieldType<>(
            EMPTY_STRING_PREDICATE, (name, value) -> new TextField(name, value, Field.Store.NO));

    /**
     * STRING fields are indexed as one untokenized term, so they match only the exact value, for
     * example through termQuery.
     */
    public static final SearchFieldType<String> STRING_STORED = new SearchFieldType<>(
            EMPTY_STRING_PREDICATE, (name, value) -> new StringField(name, value, Field.Store.YES));

    public static final SearchFieldType<String> STRING_UNSTORED = new SearchFieldType<>(
            EMPTY_STRING_PREDICATE, (name, value) -> new StringField(name, value, Field.Store.NO));

    /**
     * Only doc values are written, for sorting; the value cannot be searched or read back from the
     * document.
     */
    public static final SearchFieldType<String> STRING_SORTED = new SearchFieldType<>(
            EMPTY_STRING_PREDICATE, (name, value) -> new SortedDocValuesField(name, new BytesRef(value)));

    /**
     * IntPoint supports exact and range point queries; the value is not stored, and only null
     * counts as empty, so 0 is indexed.
     */
    public static final SearchFieldType<Integer> INTEGER = new SearchFieldType<>(
            Objects::isNull, (name, value) -> new IntPoint(name, value));

    private final Predicate<T> emptyValuePredicate;
    private final BiFunction<String, T, Field> fieldFactory;

    private SearchFieldType(Predicate<T> emptyValuePredicate, BiFunction<String, T, Field> fieldFactory) {
        this.emptyValuePredicate = emptyValuePredicate;
        this.fieldFactory = fieldFactory;
    }

    public Field createField(String fieldName, T value) {
        return isEmptyValue(value) ? null : fieldFactory.apply(fieldName, value);
    }

    public boolean isEmptyValue(T value) {
        return emptyValuePredicate.test(value);
    }
}
