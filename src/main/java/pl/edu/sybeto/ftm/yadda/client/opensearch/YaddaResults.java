package pl.edu.sybeto.ftm.yadda.client.opensearch;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an opensearch answer: {@code <results total="12" startIndex="0"><result/>...</results>},
 * where total counts the hits of the whole query.
 */
public class YaddaResults {

    @JacksonXmlProperty(isAttribute = true)
    private int total;

    @JacksonXmlProperty(isAttribute = true)
    private int startIndex;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "result")
    private List<YaddaResult> results = new ArrayList<>();

    public List<YaddaResult> getResults() {
        return results;
    }

    public boolean hasNextPage() {
        return startIndex + results.size() < total;
    }

}
