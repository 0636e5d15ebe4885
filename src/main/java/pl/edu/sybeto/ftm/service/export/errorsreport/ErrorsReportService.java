package pl.edu.sybeto.ftm.service.export.errorsreport;

import java.util.Iterator;
import java.util.Optional;

/**
 * An empty databaseName means all databases. A false flag adds no restriction, as the parameter
 * docs imply.
 */
public interface ErrorsReportService {

    /**
     * Return iterator over publication errors.
     * One publication may return multiple errors.
     * <p>
     * All elements are ordered by journal id and publication id.
     *
     * @param databaseName   - if set, only errors from that database are returned
     * @param gracePeriod    - if set, only grace-period errors are returned.
     * @param showOnlyIgnore - return only ignored errors
     */
    Iterator<ErrorReportRow> iterateErrors(Optional<String> databaseName, boolean gracePeriod,
                                           boolean showOnlyIgnore);
}
