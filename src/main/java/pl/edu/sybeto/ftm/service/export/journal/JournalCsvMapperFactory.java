/*
 * Supplies a Jackson CSV mapper for journals by applying the import-side JournalJson mix-in, so
 * exported journals use the same column mapping as imported CSV files.
 */
package pl.edu.sybeto.ftm.service.export.journal;

import com.fasterxml.jackson.dataformat.csv.CsvMapper;

import pl.edu.sybeto.ftm.service.csv.AbstractCsvMapperFactory;
import pl.edu.sybeto.ftm.service.imports.journal.JournalJson;
import pl.edu.sybeto.ftm.service.journal.model.Journal;

public class JournalCsvMapperFactory extends AbstractCsvMapperFactory {

    @Override
    protected CsvMapper customize(CsvMapper mapper) {
        mapper.addMixIn(Journal.class, JournalJson.class);
        return mapper;

    }

}
