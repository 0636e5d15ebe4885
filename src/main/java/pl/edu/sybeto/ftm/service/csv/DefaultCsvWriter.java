/*
 * Writes objects to a stream as CSV. The mapper and schema are picked from the class of the first
 * element, and every element is then written with that one schema under a single header row. An
 * empty iterator writes nothing at all, not even a header.
 */
package pl.edu.sybeto.ftm.service.csv;

import com.fasterxml.jackson.databind.SequenceWriter;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;
import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultCsvWriter extends AbstractCsvComponent implements CsvWriter {

    @Autowired
    public DefaultCsvWriter(CsvMapperRegistry csvMapperRegistry) {
        super(csvMapperRegistry);
    }

    @Override
    public void write(Iterable<?> values, OutputStream stream) throws IOException {
        write(values.iterator(), stream);
    }

    @Override
    public void write(Iterator<?> values, OutputStream stream) throws IOException {
        if (values.hasNext()) {
            // Peeking exposes the first element's class without consuming it, so that element is
            // still written in the loop below.
            PeekingIterator<?> valuesIterator = Iterators.peekingIterator(values);
            // A null first element throws here. Later elements of a different class are still
            // serialized against the first element's schema.
            Class<?> clazz = valuesIterator.peek().getClass();
            CsvMapper mapper = getCsvMapper(clazz);
            CsvSchema schema = getSchema(mapper, clazz);
            // Closing the SequenceWriter flushes the output. Under Jackson's default
            // AUTO_CLOSE_TARGET setting, it also closes the caller's stream.
            try (SequenceWriter sequenceWriter = mapper.writer(schema).writeValues(stream)) {
                while (valuesIterator.hasNext()) {
                    sequenceWriter.write(valuesIterator.next());
                }
            }
        }
    }
}
