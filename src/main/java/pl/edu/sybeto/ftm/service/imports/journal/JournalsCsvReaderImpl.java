/*
 * Reads journals from a CSV stream, using the mapper and schema for the Journal type taken from
 * the registry held by the base component.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.csv.AbstractCsvComponent;
import pl.edu.sybeto.ftm.service.csv.CsvMapperRegistry;
import pl.edu.sybeto.ftm.service.journal.model.Journal;

@Component
public class JournalsCsvReaderImpl extends AbstractCsvComponent {

    @Autowired
    public JournalsCsvReaderImpl(CsvMapperRegistry csvMapperRegistry) {
        super(csvMapperRegistry);
    }

    /**
     * Returns a lazy iterator: rows are parsed one at a time as the caller advances it, so
     * malformed rows surface during iteration rather than in this call.
     */
    public MappingIterator<Journal> readJournalsFromCsv(InputStream csv) throws IOException {
        CsvMapper mapper = getCsvMapper(Journal.class);
        CsvSchema schema = getSchema(mapper, Journal.class);
        return mapper.readerFor(Journal.class).with(schema).readValues(csv);
    }
}
