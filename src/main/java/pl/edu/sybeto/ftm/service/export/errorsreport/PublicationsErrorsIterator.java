/*
 * Expands a sequence of publications into report rows, one per error of each publication, and
 * drops ignored errors unless withIgnored is set. The shared converter builds each row, which is
 * then stamped with the grace period flag that was decided once for the enclosing journal.
 */
package pl.edu.sybeto.ftm.service.export.errorsreport;

import java.util.Iterator;

import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.tool.NestedIterator;

class PublicationsErrorsIterator extends NestedIterator<Publication, ErrorReportRow> {

    private final boolean gracePeriod;

    private final ErrorToReportRowConverter converter;

    private final boolean withIgnored;

    public PublicationsErrorsIterator(Iterator<Publication> publications, boolean gracePeriod, ErrorToReportRowConverter converter, boolean withIgnored) {
        super(publications);
        this.gracePeriod = gracePeriod;
        this.converter = converter;
        this.withIgnored = withIgnored;
    }

    @Override
    protected Iterator<ErrorReportRow> createNestedIterator(Publication publication) {
        return publication.getPublicationErrors()
                .stream()
                .filter(error -> !error.isIgnored() || withIgnored)
                .map(error -> createErrorReportRow(publication, error))
                .iterator();
    }

    private ErrorReportRow createErrorReportRow(Publication publication, PublicationError error) {
        ErrorReportRow result = converter.fromPublicationError(publication, error);
        // Set after conversion because the converter has no grace period input; every row from
        // this iterator gets the same value.
        result.setGracePeriod(gracePeriod);
        return result;
    }

}
