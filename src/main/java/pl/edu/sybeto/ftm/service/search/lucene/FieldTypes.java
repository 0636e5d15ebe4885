/*
 * Defines three shared, frozen Lucene field types that differ only in whether values are tokenized
 * and stored; all of them index document ids alone, without term frequencies or positions.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import org.apache.lucene.document.FieldType;
import org.apache.lucene.index.IndexOptions;

public class FieldTypes {

    public static final FieldType STORED = fieldType(true, true);
    public static final FieldType UNSTORED = fieldType(true, false);
    public static final FieldType STORED_UNTOKENIZED = fieldType(false, true);

    private FieldTypes() {}

    private static final FieldType fieldType(boolean tokenized, boolean stored) {
        FieldType fieldType = new FieldType();
        fieldType.setTokenized(tokenized);
        fieldType.setStored(stored);
        fieldType.setIndexOptions(IndexOptions.DOCS);
        // Freezing makes the shared instance reject any later setter call.
        fieldType.freeze();

        return fieldType;
    }

}
