/*
 * Helpers for subclasses that map objects to and from Lucene Documents. Writing goes through
 * SearchField.createField, and reading looks values up by the field's name, so a field is written
 * and read under the same name.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

public class AbstractSearchConverter {

    /**
     * When the SearchField gives back no Field for this value, the document is left unchanged
     * rather than getting an empty field.
     */
    protected <T> void addField(Document document, SearchField<T> searchField, T value) {
        Field field = searchField.createField(value);
        if (field != null) {
            document.add(field);
        }
    }

    /**
     * Adds one field instance per element, so a multi-valued field is just several fields with the
     * same name.
     */
    protected <T> void addField(Document document, SearchField<T> field, Collection<T> values) {
        values.forEach(value -> addField(document, field, value));
    }

    protected String getValue(Document document, SearchField<?> field) {
        return document.get(field.getName());
    }

    /**
     * The list is a fixed-size view over the array Lucene returns; a field missing from the
     * document gives an empty list.
     */
    protected List<String> getValues(Document document, SearchField<?> field) {
        return Arrays.asList(document.getValues(field.getName()));
    }

}
