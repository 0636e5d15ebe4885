package pl.edu.sybeto.ftm.service.search.lucene;

import org.apache.lucene.document.Field;

/**
 * A named Lucene field whose type decides how a value of type T is indexed.
 */
public class SearchField<T> {

    private final String name;
    private final SearchFieldType<T> type;

    public SearchField(String name, SearchFieldType<T> type) {
        this.name = name;
        this.type = type;
    }

    /**
     * The Lucene field name, so renaming it changes which indexed field is read and written.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns null for a value the type treats as empty.
     */
    public Field createField(T value) {
        return type.createField(name, value);
    }
}
