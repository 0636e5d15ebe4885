/*
 * Persistent record of one journal CSV import. It holds when the import ran, whether parsing the
 * CSV failed and with what exception text, a list of per-journal info and an imported count. The
 * record owns the list: callers append through addJournalImportInfo and read a read-only view, and
 * no setter replaces it.
 */
package pl.edu.sybeto.ftm.service.imports.model;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class ImportData {
    @Id
    private String id;
    private Instant importTime;
    private boolean csvParseError;
    private String parseErrorException;
    private final List<JournalImportInfo> journalsInfo = new ArrayList<>();

    /**
     * Set separately from journalsInfo, and nothing here keeps it equal to the list size.
     */
    private int importedAmount;

    public ImportData() {
    }

    public ImportData(Instant importTime) {
        this.importTime = importTime;
    }

    /**
     * Converts the stored instant to a local date-time in the JVM default zone. With no import
     * time set, as after the no-arg constructor, ofInstant throws NullPointerException.
     */
    public LocalDateTime getZonedImportDateTime() {
        return LocalDateTime.ofInstant(importTime, ZoneId.systemDefault());
    }

    public void addJournalImportInfo(JournalImportInfo info) {
        this.journalsInfo.add(info);
    }

    public List<JournalImportInfo> getJournalsInfo() {
        return Collections.unmodifiableList(journalsInfo);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCsvParseError() {
        return csvParseError;
    }

    public void setCsvParseError(boolean csvParseError) {
        this.csvParseError = csvParseError;
    }

    public Instant getImportTime() {
        return importTime;
    }

    public void setImportTime(Instant importTime) {
        this.importTime = importTime;
    }

    public void setImportedAmount(int importedAmount) {
        this.importedAmount = importedAmount;
    }

    public int getImportedAmount() {
        return importedAmount;
    }

    public String getParseErrorException() {
        return parseErrorException;
    }

    public void setParseErrorException(String parseErrorException) {
        this.parseErrorException = parseErrorException;
    }
}
