/*
 * Shared base for CSV components: it takes a fresh mapper per class from the registry and builds a
 * schema from that class's properties, with a header row, comma separators, double-quote quoting
 * and newline line endings.
 */
package pl.edu.sybeto.ftm.service.csv;

import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;

public class AbstractCsvComponent {

    public static final char SEPARATOR = ',';
    public static final char QUOTE_CHAR = '"';
    public static final char ESCAPE_CHAR = '"';
    public static final String LINE_END = "\n";

    private final CsvMapperRegistry csvMapperRegistry;

    public AbstractCsvComponent(CsvMapperRegistry csvMapperRegistry) {
        this.csvMapperRegistry = csvMapperRegistry;
    }

    protected CsvMapper getCsvMapper(Class<?> clazz) {
        return this.csvMapperRegistry.getCsvMapper(clazz);
    }

    /**
     * Using the quote character as the escape character follows the CSV convention of doubling
     * quotes that appear inside a quoted value.
     */
    protected CsvSchema getSchema(CsvMapper mapper, Class<?> clazz) {
        return mapper.schemaFor(clazz)
            .withHeader()
            .withColumnSeparator(SEPARATOR)
            .withQuoteChar(QUOTE_CHAR)
            .withEscapeChar(ESCAPE_CHAR)
            .withLineSeparator(LINE_END);
    }

}
