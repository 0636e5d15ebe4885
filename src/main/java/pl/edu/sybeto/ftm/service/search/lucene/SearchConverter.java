/*
 * Maps journals to Lucene documents for indexing, and stored documents back to journals for search
 * results. Each journal becomes one document holding its database name, its id, every title and
 * every ISSN as separate fields. Titles and ISSNs are also copied into a combined field, which is
 * never read back.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import static pl.edu.sybeto.ftm.service.search.lucene.SearchField.ALL;
import static pl.edu.sybeto.ftm.service.search.lucene.SearchField.ISSN;
import static pl.edu.sybeto.ftm.service.search.lucene.SearchField.TITLE;
import static pl.edu.sybeto.ftm.service.search.lucene.SearchField.YADDA_DATABASE;
import static pl.edu.sybeto.ftm.service.search.lucene.SearchField.YADDA_ID;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;

public class SearchConverter {

    public List<Document> convert(List<YaddaJournal> journals) {
        // Keeps input order, with one document per journal; a null list throws.
        return journals.stream().map(this::convert).collect(Collectors.toList());
    }

    public YaddaJournal asYaddaJournal(Document document) {
        // Single-valued fields give their first stored value, or null when the document lacks the
        // field.
        String yaddaId = getValue(document, YADDA_ID);
        List<String> titles = getValues(document, TITLE);
        List<String> issns = getValues(document, ISSN);
        String yaddaDatabase = getValue(document, YADDA_DATABASE);

        return new YaddaJournal(yaddaId, titles, issns, yaddaDatabase);
    }

    private Document convert(YaddaJournal journal) {
        Document document = new Document();

        addField(document, YADDA_DATABASE, journal.getDatabaseName());
        addField(document, YADDA_ID, journal.getYaddaId());

        // Each title and each ISSN is written twice, once under its own field and once under the
        // combined one.
        addField(document, TITLE, journal.getTitles());
        addField(document, ALL, journal.getTitles());

        addField(document, ISSN, journal.getIssns());
        addField(document, ALL, journal.getIssns());

        return document;
    }

    private void addField(Document document, SearchField field, String value) {
        document.add(new Field(field.getName(), value, field.getFieldType()));
    }

    private void addField(Document document, SearchField field, Collection<String> values) {
        // Adds one field per value under the same name; an empty collection adds nothing, and
        // getValues later returns the values in this order.
        values.forEach(value -> addField(document, field, value));
    }

    private String getValue(Document document, SearchField field) {
        return document.get(field.getName());
    }

    private List<String> getValues(Document document, SearchField field) {
        return Arrays.asList(document.getValues(field.getName()));
    }

}
