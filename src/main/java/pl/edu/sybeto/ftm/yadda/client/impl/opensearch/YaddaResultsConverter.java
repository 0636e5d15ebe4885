/*
 * Parses Opensearch result XML into YaddaResults with an injected Jackson XmlMapper, reading
 * either from a Reader or from a String.
 */
package pl.edu.sybeto.ftm.yadda.client.impl.opensearch;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.yadda.client.YaddaClientException;
import pl.edu.sybeto.ftm.yadda.client.opensearch.YaddaResults;

@Component
public class YaddaResultsConverter {

    private final XmlMapper xmlMapper;

    @Autowired
    public YaddaResultsConverter(XmlMapper xmlMapper) {
        this.xmlMapper = xmlMapper;
    }

    public YaddaResults fromReader(Reader reader) throws YaddaClientException {
        try {
            return xmlMapper.readValue(reader, YaddaResults.class);
        } catch (IOException e) {
            // Jackson's parse and mapping errors are IOExceptions too, so malformed XML also ends
            // up as YaddaClientException.
            throw new YaddaClientException(e);
        }
    }

    public YaddaResults fromString(String xml) throws YaddaClientException {
        // Wrapping the text in a StringReader lets both entry points share one parsing path.
        return fromReader(new StringReader(xml));
    }

}
