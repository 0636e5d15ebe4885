/*
 * Reads a journals CSV stream and returns the resulting import record, and may throw IOException.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import java.io.IOException;
import java.io.InputStream;

import pl.edu.sybeto.ftm.service.imports.model.ImportData;

public interface JournalImportService {

    ImportData importJournals(InputStream journalsCsvInputStream) throws IOException;
}
