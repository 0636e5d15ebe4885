/*
 * Builds an iterator of error report rows. It takes the journals of one Yadda database when one is
 * given, otherwise all journals. It wraps them in an iterator that expands each journal into rows,
 * using the shared converter and passing the ignored and grace period flags through unchanged.
 */
package pl.edu.sybeto.ftm.service.export.errorsreport;

import java.util.Iterator;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;

@Service
public class ErrorsReportServiceImpl implements ErrorsReportService {

    @Autowired
    private PublicationService publicationService;

    @Autowired
    private ErrorToReportRowConverter converter;

    @Override
    public Iterator<ErrorReportRow> iterateErrors(Optional<String> database, boolean withIgnored, boolean withGracePeriod) {
        Iterator<Journal> journals = database.map(db -> publicationService.iterateAllJournals(db))
                .orElse(publicationService.iterateAllJournals())
                .iterator();
        return new JournalsErrorRowsIterator(journals, converter, withIgnored, withGracePeriod);
    }



}
