/*
 * Jackson mix-in that gives publication error fields Polish column headers in a fixed order and
 * adds an ignored column taken from the model's isIgnored method.
 */
package pl.edu.sybeto.ftm.service.export.errorsreport.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import pl.edu.sybeto.ftm.service.journal.model.IgnoreDetails;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;

@JsonPropertyOrder({"type", "description", "missingCount", "ignored", "ignoreDetails"})
public abstract class PublicationErrorJson {

    @JsonProperty("Błąd")
    private PublicationError.ErrorType type;

    @JsonProperty("Opis błędu")
    private String description;

    @JsonProperty("Brakujące")
    private int missingCount;

    // Unwrapped, so the ignore detail columns appear inline after the error's own columns instead
    // of as a nested object.
    @JsonUnwrapped
    private IgnoreDetails ignoreDetails;

    @JsonProperty("Ignorowany")
    abstract Boolean isIgnored();
}
