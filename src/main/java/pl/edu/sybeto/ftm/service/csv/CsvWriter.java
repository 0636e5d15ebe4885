/*
 * Contract for writing a sequence of objects as CSV to a stream, given as an Iterable or an
 * Iterator.
 */
package pl.edu.sybeto.ftm.service.csv;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public interface CsvWriter {
    void write(Iterable<?> objects, OutputStream outputStream) throws IOException;

    void write(Iterator<?> objects, OutputStream outputStream) throws IOException;
}
