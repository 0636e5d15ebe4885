/*
 * Maps classes to mapper suppliers. Lookups use the exact class, so a subclass of a registered
 * class gets the plain default mapper. Every returned mapper is newly built and given Java time
 * support and ISO-8601 dates.
 */
package pl.edu.sybeto.ftm.service.csv;

import com.fasterxml.jackson.databind.util.ISO8601DateFormat;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class CsvMapperRegistry {

    private static final Supplier<CsvMapper> DEFAULT_SUPPLIER = () -> new CsvMapper();

    private final Map<Class<?>, Supplier<CsvMapper>> csvMappers = new HashMap<>();

    public CsvMapperRegistry registerCsvMapper(Class<?> clazz, Supplier<CsvMapper> csvMapperSupplier) {
        // Registering the same class again replaces its earlier supplier; returning this allows
        // the chained registration used in ServicesConfiguration.
        this.csvMappers.put(clazz, csvMapperSupplier);
        return this;
    }

    public CsvMapper getCsvMapper(Class<?> clazz) {
        Supplier<CsvMapper> supplier = csvMappers.get(clazz);
        if(supplier == null) {
            supplier = DEFAULT_SUPPLIER;
        }
        CsvMapper mapper = supplier.get();
        // These settings are applied after the supplier's own customization, so they override any
        // date format the supplier set.
        mapper.registerModule(new JavaTimeModule())
            .setDateFormat(new ISO8601DateFormat());
        return mapper;
    }
}
