/*
 * Spring HTTP message converter that writes an Iterator or Iterable return value as a CSV download
 * and never reads request bodies. Spring asks supports() about the value's class, then calls
 * writeInternal. That method sets the attachment and content-type headers and hands the elements,
 * with the response stream, to CsvWriter. CsvWriter turns the rows into CSV text; this class only
 * picks the input shape and sets the headers.
 */
package pl.edu.sybeto.ftm.webapp.export;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.csv.CsvWriter;

@Component
public class CsvHttpMessageConverter extends AbstractHttpMessageConverter<Object> {

    /**
     * Only this primary type carries a UTF-8 charset. It is the type set on every response this
     * converter writes.
     */
    private static final MediaType MEDIA_TYPE_TEXT_CSV = new MediaType("text", "csv", Charsets.UTF_8);
    /**
     * Types accepted during content negotiation. A request asking for any of these aliases selects
     * this converter, but the response still declares text/csv.
     */
    private static final MediaType [] SUPPORTED_MEDIA_TYPES = {
            MEDIA_TYPE_TEXT_CSV,
            new MediaType("text", "comma-separated-values"),
            new MediaType("text", "x-comma-separated-values"),
            new MediaType("text", "x-csv"),
            new MediaType("application", "csv"),
            new MediaType("application", "x-csv")
    };
    
    private final CsvWriter csvWriter;

    @Autowired
    public CsvHttpMessageConverter(CsvWriter csvWriter) {
        super(SUPPORTED_MEDIA_TYPES);
        this.csvWriter = csvWriter;
    }

    @Override
    protected Object readInternal(Class<? extends Object> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
        throw new UnsupportedOperationException("CSV message converter does not support reading");
    }

    
    @Override
    protected MediaType getDefaultContentType(Object resource) {
        return MEDIA_TYPE_TEXT_CSV;
    }

    /**
     * Returning false here, on top of readInternal throwing, keeps Spring from choosing this
     * converter to read request bodies.
     */
    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return false;
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // The check runs against the return value's class, so a List, a Set, or any custom
        // Iterable or Iterator qualifies, whatever its element type.
        return Iterator.class.isAssignableFrom(clazz) || Iterable.class.isAssignableFrom(clazz); 
    }

    @Override
    protected void writeInternal(Object values, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
        // Headers are set before getBody() is called, because Spring's servlet response writes its
        // headers once the body stream is opened.
        addFileNameHeader(outputMessage);
        // Iterator is tested first, so an object that implements both interfaces is written as an
        // Iterator.
        if (values instanceof Iterator) {
            csvWriter.write((Iterator<Object>)values, outputMessage.getBody());
        } else if (values instanceof Iterable) {
            csvWriter.write((Iterable<Object>)values, outputMessage.getBody());
        } else {
            throw new RuntimeException("Unsupported type: " + values.getClass());
        }
    }

    void addFileNameHeader(HttpOutputMessage outputMessage) {
        // A bare attachment disposition with no filename asks the browser to download the body
        // instead of showing it inline.
        outputMessage.getHeaders().add("Content-Disposition", "attachment");
        outputMessage.getHeaders().setContentType(MEDIA_TYPE_TEXT_CSV);
    }

}
