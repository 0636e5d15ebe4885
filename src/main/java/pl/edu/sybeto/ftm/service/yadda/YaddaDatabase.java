/*
 * Describes one external Yadda database by a name and a base URL, and derives from that URL the
 * document and bwmeta URL patterns and the opensearch search URL. The derived values are marked
 * transient, so they are not persisted. They stay null until setUrl or initialize runs, and the
 * two-argument constructor does neither.
 */
package pl.edu.sybeto.ftm.service.yadda;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.annotation.Transient;

import pl.edu.sybeto.ftm.tool.BwmetaUrlPattern;

/**
 * An external Yadda database to communicate with.
 */
public class YaddaDatabase {
    private static final String DOCUMENT_PATH = "/element/{ID}";
    private static final String BWMETA_PATH = "/api/bwmeta/{ID}";
    private static final String OPENSEARCH_PATH = "/api/search";

    private String name;
    private String url;
    private @Transient BwmetaUrlPattern documentUrlPattern;
    private @Transient BwmetaUrlPattern bwmetaUrlPattern;

    private @Transient String opensearchUrl;

    public YaddaDatabase() {

    }

    public YaddaDatabase(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Strips every trailing slash before deriving, so "abc//" becomes "abc" and the opensearch
        // URL becomes "abc/api/search" without a doubled slash.
        this.url = StringUtils.stripEnd(url, "/");
        this.initialize();
    }

    public BwmetaUrlPattern getDocumentUrlPattern() {
        return documentUrlPattern;
    }

    public BwmetaUrlPattern getBwmetaUrlPattern() {
        return bwmetaUrlPattern;
    }

    public String getOpensearchUrl() {
        return opensearchUrl;
    }

    /*
     * precalculate derived urls
     */
    public void initialize() {
        this.bwmetaUrlPattern = new BwmetaUrlPattern(this.url + BWMETA_PATH);
        this.documentUrlPattern = new BwmetaUrlPattern(this.url + DOCUMENT_PATH);
        this.opensearchUrl = this.url + OPENSEARCH_PATH;
    }
}
