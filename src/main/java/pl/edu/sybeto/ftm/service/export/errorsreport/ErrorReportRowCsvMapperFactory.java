/*
 * Supplies a Jackson CSV mapper for error report rows through the base factory's customize step,
 * so the journal model classes serialize with the column headers and order declared on the mix-in
 * types.
 */
package pl.edu.sybeto.ftm.service.export.errorsreport;

import com.fasterxml.jackson.dataformat.csv.CsvMapper;

import pl.edu.sybeto.ftm.service.csv.AbstractCsvMapperFactory;
import pl.edu.sybeto.ftm.service.export.errorsreport.model.IgnoreDetailsJson;
import pl.edu.sybeto.ftm.service.export.errorsreport.model.PublicationErrorJson;
import pl.edu.sybeto.ftm.service.journal.model.IgnoreDetails;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;

public class ErrorReportRowCsvMapperFactory extends AbstractCsvMapperFactory {

    @Override
    protected CsvMapper customize(CsvMapper mapper) {
        // Mix-ins apply the annotations of the second class to the first without changing the
        // model classes.
        mapper.addMixIn(PublicationError.class, PublicationErrorJson.class)
              .addMixIn(IgnoreDetails.class, IgnoreDetailsJson.class);
        return mapper;
    }

}
