/*
 * Generic contract that writes one value of type T to a stream.
 */
package pl.edu.sybeto.ftm.service.export;

import java.io.IOException;
import java.io.OutputStream;

public interface CsvWriter<T> {
    void write(T data, OutputStream outputStream) throws IOException;
}
