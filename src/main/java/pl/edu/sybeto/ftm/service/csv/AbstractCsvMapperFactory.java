/*
 * Template for mapper suppliers: each get() builds a new CsvMapper and passes it to the subclass
 * to configure. Because get is final, subclasses cannot bypass the fresh-instance step.
 */
package pl.edu.sybeto.ftm.service.csv;

import com.fasterxml.jackson.dataformat.csv.CsvMapper;

import java.util.function.Supplier;

public abstract class AbstractCsvMapperFactory implements Supplier<CsvMapper> {

    @Override
    public final CsvMapper get() {
        return customize(new CsvMapper());
    }

    protected abstract CsvMapper customize(CsvMapper csvMapper);
}
