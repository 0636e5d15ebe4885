/*
 * Declares Jackson mapping rules for journal properties as fields and abstract getters that carry
 * only annotations and no logic. The rules fix a property order, mark some values as output-only,
 * and exclude tree navigation and derived values in both directions. Archival years are turned
 * into a single CSV-style text field through a converter pair.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonProperty.Access;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;
import java.util.Optional;
import java.util.SortedSet;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.MonitoringStatus;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.service.journal.model.Range;
import pl.edu.sybeto.ftm.service.journal.model.Year;

/**
 * Listed properties are written first in this order. Properties not listed follow in Jackson's
 * default order.
 */
@JsonPropertyOrder({"yaddaDb", "title", "issn", "agreementDate", "archivalYears",
    "archivalOnly", "gracePeriodMonths", "publishingFrequency", "onePerYears", "freqBase", "note"})
public abstract class JournalJson {

    // READ_ONLY means the value is written on serialization but ignored on input, so incoming JSON
    // cannot set the yadda id, journal status or publication status.
    @JsonProperty(access = Access.READ_ONLY)
    private String yaddaId;

    @JsonProperty(access = Access.READ_ONLY)
    private JournalStatus journalStatus;

    @JsonProperty(access = Access.READ_ONLY)
    private PublicationStatus status;

    // Unlike the neighbouring fields, id is both written and read, so incoming JSON can carry it.
    @JsonProperty
    private String id;

    // The year list is kept out of JSON in both directions.
    @JsonIgnore
    private List<Year> years;

    // The list of ranges travels as one text field. The CSV converter parses it on input and the
    // other converter formats it on output.
    @JsonDeserialize(converter = CsvFieldToArchivalYearsConverter.class)
    @JsonSerialize(converter = ArchivalYearsToCsvFieldConverter.class)
    abstract List<Range> getArchivalYears();

    // Article counts are output-only; values in incoming JSON are ignored.
    @JsonProperty(access = Access.READ_ONLY)
    abstract int getArticlesCount();

    @JsonProperty(access = Access.READ_ONLY)
    abstract int getArticlesWithFulltextCount();

    // This and the following ignored getters (parent, errors, monitoring, id lists, issues per
    // year) never appear in JSON and are never read from it.
    @JsonIgnore
    abstract Journal getJournal();

    @JsonIgnore
    abstract Optional<Publication> getParent();

    @JsonIgnore
    abstract SortedSet<PublicationError> getPublicationErrors();

    @JsonIgnore
    abstract boolean isMonitored();

    @JsonIgnore
    abstract MonitoringStatus getMonitoringStatus();

    @JsonIgnore
    abstract List<String> getIds();

    @JsonIgnore
    abstract List<String> getIdsWithinJournal();

    @JsonIgnore
    abstract int getIssuesPerYear();

}
