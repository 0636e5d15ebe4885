/*
 * Per-journal result of an import, serialized under Polish property names. It holds the match
 * outcome, the journal's database, title, ISSN and Yadda id, its FTM id and its validation errors.
 * The constructor fills it from an imported journal, and setters let it be rebuilt field by field.
 * The instance owns the error list, which is reachable only as a read-only view.
 */
package pl.edu.sybeto.ftm.service.imports.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

/**
 * Fixes serialized order by Java field names, so database comes first and journalFtmId last
 * whatever the declaration order.
 */
@JsonPropertyOrder({"database", "issn", "title", "matchResult", "yaddaId", "journalErrors", "journalFtmId"})
public class JournalImportInfo {
    @JsonProperty("Dopasowanie")
    private MatchResult matchResult;
    @JsonProperty("Baza danych")
    private String database;
    @JsonProperty("Tytuł")
    private String title;
    @JsonProperty("ISSN")
    private String issn;
    @JsonProperty("Yadda ID")
    private String yaddaId;
    @JsonProperty("FTM ID")
    private String journalFtmId;
    @JsonProperty("Błędy")
    private final List<ValidationError> journalErrors = new ArrayList<>();

    public JournalImportInfo() {
    }

    // Copies the journal's values at construction, so later reassignments on the journal do not
    // show here. journalFtmId stays null until set. A null errors list makes addAll throw
    // NullPointerException, unlike setJournalErrors.
    public JournalImportInfo(MatchResult result, Journal importedJournal, List<ValidationError> errors) {
        this.matchResult = result;
        this.database = importedJournal.getYaddaDb();
        this.title = importedJournal.getTitle();
        this.issn = importedJournal.getIssn();
        this.journalErrors.addAll(errors);
        this.yaddaId = importedJournal.getYaddaId();
    }

    public MatchResult getMatchResult() {
        return matchResult;
    }

    public String getDatabase() {
        return database;
    }

    public String getTitle() {
        return title;
    }

    public String getIssn() {
        return issn;
    }

    public String getYaddaId() {
        return yaddaId;
    }

    public void setYaddaId(String yaddaId) {
        this.yaddaId = yaddaId;
    }

    public List<ValidationError> getJournalErrors() {
        return Collections.unmodifiableList(journalErrors);
    }

    // Clears and copies rather than keeping the caller's list, so a null argument leaves no
    // errors.
    public void setJournalErrors(List<ValidationError> errors) {
        this.journalErrors.clear();
        if(errors != null) {
            this.journalErrors.addAll(errors);
        }
    }

    public String getJournalFtmId() {
        return journalFtmId;
    }

    public void setJournalFtmId(String journalFtmId) {
        this.journalFtmId = journalFtmId;
    }

    public void setMatchResult(MatchResult matchResult) {
        this.matchResult = matchResult;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }
}
