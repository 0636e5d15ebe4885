/*
 * Converts YaddaJournal objects to Lucene documents and back. asYaddaJournal rebuilds a journal
 * only from the field values that convert writes, so the two must use the same fields.
 */
package pl.edu.sybeto.ftm.service.search.lucene.yadda;

import static pl.edu.sybeto.ftm.service.search.lucene.yadda.YaddaJournalSearchFields.*;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.lucene.document.Document;

import pl.edu.sybeto.ftm.service.search.lucene.AbstractSearchConverter;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;

public class YaddaJournalSearchConverter extends AbstractSearchConverter {

    public List<Document> convert(List<YaddaJournal> journals) {
        // Produces one document per journal, in input order; an empty list gives an empty list.
        return journals.stream().map(this::convert).collect(Collectors.toList());
    }

    public YaddaJournal asYaddaJournal(Document doc) {
        String yaddaId = getValue(doc, YaddaJournalSearchFields.YADDA_ID);
        // Titles and ISSNs are read back as lists because a journal holds several of each.
        List<String> titles = getValues(doc, TITLE);
        List<String> issns = getValues(doc, ISSN);
        String yaddaDatabase = getValue(doc, YaddaJournalSearchFields.YADDA_DATABASE);
        return new YaddaJournal(yaddaId, titles, issns, yaddaDatabase);
    }

    private Document convert(YaddaJournal yaddaJournal) {
        Document doc = new Document();
        addField(doc, YADDA_DATABASE, yaddaJournal.getDatabaseName());
        addField(doc, YADDA_ID, yaddaJournal.getYaddaId());
        addField(doc, TITLE, yaddaJournal.getTitles());
        addField(doc, ISSN, yaddaJournal.getIssns());
        return doc;
    }
}
