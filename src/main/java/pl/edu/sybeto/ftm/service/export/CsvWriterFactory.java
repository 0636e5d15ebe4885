/*
 * Supplies typed CSV writers for a collection of journals and for a collection of error report
 * rows.
 */
package pl.edu.sybeto.ftm.service.export;

import pl.edu.sybeto.ftm.service.export.errorsreport.ErrorReportRow;
import pl.edu.sybeto.ftm.service.journal.model.Journal;

public interface CsvWriterFactory {

    CsvWriter<Iterable<Journal>> getJournalCsvWriter();

    CsvWriter<Iterable<ErrorReportRow>> getErrorReportRowCsvWriter();
}
