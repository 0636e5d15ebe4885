/*
 * Turns a successful HTTP response body into a value. It opens the body as a character Reader,
 * decodes it with the charset from the entity's Content-Type, or UTF-8 when none is usable, and
 * passes it to a caller-supplied converter function. The status check comes from
 * AbstractResponseHandler, which calls handleEntity only for non-error responses that have an
 * entity.
 */
package pl.edu.sybeto.ftm.yadda.client.impl.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.function.Function;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.AbstractResponseHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseReaderHandler<T> extends AbstractResponseHandler<T> {

    private static final Logger log = LoggerFactory.getLogger(ResponseReaderHandler.class);

    private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    private final Function<Reader, T> converter;

    public ResponseReaderHandler(Function<Reader, T> converter) {
        this.converter = converter;
    }

    @Override
    public T handleEntity(HttpEntity entity) throws IOException {
        // The stream closes when this block exits, so the converter must read all it needs before
        // returning.
        try (InputStream stream = entity.getContent()) {
            if (stream == null) {
                return null;
            } else {
                Charset charset = getCharset(entity);
                Reader reader = new BufferedReader(new InputStreamReader(stream, charset));
                return converter.apply(reader);
            }
        }
    }

    /**
     * Example: 'text/xml; charset=ISO-8859-2' yields ISO-8859-2, while a missing header or a
     * missing charset parameter falls back to UTF-8.
     */
    private Charset getCharset(HttpEntity entity) {
        Charset charset = null;
        try {
            ContentType contentType = ContentType.get(entity);
            if (contentType != null) {
                charset = contentType.getCharset();
            }
        } catch (UnsupportedCharsetException ex) {
            // An unknown charset name is only logged at debug level, and decoding goes on with the
            // default.
            log.debug("Unsupported charset error: {}", ex.getMessage());
        }
        return charset == null ? DEFAULT_CHARSET : charset;
    }

}
