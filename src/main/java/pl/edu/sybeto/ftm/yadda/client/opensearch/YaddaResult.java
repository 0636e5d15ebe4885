package pl.edu.sybeto.ftm.yadda.client.opensearch;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * One hit of an opensearch answer: {@code <result><id/><type/><title/>...<issn/>...</result>}.
 * Only the id always comes; the other fields come as the query asks.
 */
public class YaddaResult {

    /**
     * Result fields a query may ask for; the id always comes.
     */
    public enum Field {
        TITLE, ISSN, TYPE
    }

    private String id;

    private String type;

    @JacksonXmlElementWrapper(useWrapping = false)
    private List<String> title = new ArrayList<>();

    @JacksonXmlElementWrapper(useWrapping = false)
    private List<String> issn = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public List<String> getTitle() {
        return title;
    }

    public List<String> getIssn() {
        return issn;
    }

}
