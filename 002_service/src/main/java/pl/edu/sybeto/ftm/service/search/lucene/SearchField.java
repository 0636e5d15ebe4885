package pl.edu.sybeto.ftm.service.search.lucene;

import org.apache.lucene.document.FieldType;

public enum SearchField {
    TITLE(FieldTypes.STORED),
    ISSN(FieldTypes.STORED),
    YADDA_ID(FieldTypes.STORED_UNTOKENIZED),
    YADDA_DATABASE(FieldTypes.STORED_UNTOKENIZED),
    ALL(FieldTypes.UNSTORED);

    private FieldType fieldType;

    private SearchField(FieldType fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * The enum constant name is the Lucene field name, so renaming a constant changes which
     * indexed field is read and written.
     */
    public String getName() {
        return this.name();
    }

    public FieldType getFieldType() {
        return this.fieldType;
    }
}
