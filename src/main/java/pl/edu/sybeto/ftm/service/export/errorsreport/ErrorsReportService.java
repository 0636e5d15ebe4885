package pl.edu.sybeto.ftm.service.export.errorsreport;

import java.util.Iterator;
import java.util.Optional;

/**
 * An empty databaseName means all databases. A false flag leaves out the errors it names.
 */
public interface ErrorsReportService {

    /**
     * Return iterator over publication errors.
     * One publication may return multiple errors.
     * <p>
     * All elements are ordered by journal id and publication id.
     *
     * @param databaseName   - if set, only errors from that database are returned
     * @param withIgnored     - if set, ignored errors are returned as well
     * @param withGracePeriod - if set, errors of journals in their grace period are returned as well
     */
    Iterator<ErrorReportRow> iterateErrors(Optional<String> databaseName, boolean withIgnored,
                                           boolean withGracePeriod);
}
