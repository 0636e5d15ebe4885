/*
 * Flat row of an errors report, with one PublicationError per row. Journal data (database, title,
 * ISSN, grace-period flag) sits next to the publication's year, volume, issue and Yadda id. It is
 * a plain bean filled through setters and serialized with Jackson, with each field under a Polish
 * property name.
 */
package pl.edu.sybeto.ftm.service.export.errorsreport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import pl.edu.sybeto.ftm.service.journal.model.PublicationError;

/**
 * Sets output order by Java field names, not by the Polish serialized names. publicationError
 * comes last, so its unwrapped properties follow all the fixed ones.
 */
@JsonPropertyOrder({"database", "journalTitle", "issn", "gracePeriod", "year", "volume", "issue", "yaddaId", "publicationError"})
public class ErrorReportRow {
    /** Nazwa bazy */
    @JsonProperty("Baza danych")
    private String database;
    /** Tytuł czasopisma */
    @JsonProperty("Czasopismo")
    private String journalTitle;
    /** ISSN czasopisma */
    @JsonProperty("ISSN")
    private String issn;
    /** W karencji */
    @JsonProperty("Karencja")
    private boolean gracePeriod;
    /** Rocznik, tom czasopisma */
    @JsonProperty("Rocznik")
    private String year;
    /** Zeszyt czasopisma */
    @JsonProperty("Zeszyt")
    private String volume;
    /** Numer publikacji */
    @JsonProperty("Numer")
    private String issue;
    /** Id publikacji w bazie Yadda */
    @JsonProperty("Yadda ID")
    private String yaddaId;
    /** Szczegóły problemu */
    @JsonUnwrapped
    private PublicationError publicationError;

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getIssn() {
        return issn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    // The boolean is read through an is-prefixed getter, while the annotation on the field still
    // names it Karencja.
    public boolean isGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(boolean gracePeriod) {
        this.gracePeriod = gracePeriod;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getYaddaId() {
        return yaddaId;
    }

    public void setYaddaId(String yaddaId) {
        this.yaddaId = yaddaId;
    }

    // Since the field is @JsonUnwrapped, this error's own properties are written inline in the row
    // instead of as a nested object.
    public PublicationError getPublicationError() {
        return publicationError;
    }

    public void setPublicationError(PublicationError publicationError) {
        this.publicationError = publicationError;
    }
}
