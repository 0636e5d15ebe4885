/*
 * Declares Jackson mapping rules for a journal's JSON/CSV form: a fixed property order, properties
 * written out but ignored on input, properties excluded entirely, and converters that turn the
 * archival year ranges into one text field and back. The class is abstract and its getters have no
 * bodies, so it carries only mapping metadata.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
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
 * Fixes the order in which the listed properties are written; properties not listed follow after
 * them.
 */
@JsonPropertyOrder({"yaddaDb", "title", "issn", "agreementDate", "archivalYears", "archivalOnly", "gracePeriodMonths",
        "publishingFrequency", "onePerYears", "freqBase","note"})
public abstract class JournalJson {

    // READ_ONLY: the value is serialized, but any incoming value is ignored on deserialization.
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private String yaddaId;
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private JournalStatus journalStatus;
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private PublicationStatus status;

    // The list of ranges travels as one text field: the deserialize converter parses it and the
    // serialize converter formats it back.
    @JsonDeserialize(converter = CsvFieldToArchivalYearsConverter.class)
    @JsonSerialize(converter = ArchivalYearsToCsvFieldConverter.class)
    abstract List<Range> getArchivalYears();

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    abstract int getArticlesCount();

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    abstract int getArticlesWithFulltextCount();

    // @JsonIgnore keeps this member out of both reading and writing.
    @JsonIgnore
    abstract Journal getJournal();

    @JsonIgnore
    abstract Optional<Publication> getParent();

    @JsonIgnore
    abstract SortedSet<PublicationError> getPublicationErrors();

    @JsonIgnore
    private String id;

    @JsonIgnore
    private List<Year> years;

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
