/*
 * Jackson mix-in for ignore details. Its annotations give the CSV columns Polish headers in a
 * fixed order and keep the grace period flag out of the output. The fields exist only to carry
 * annotations.
 */
package pl.edu.sybeto.ftm.service.export.errorsreport.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.time.LocalDate;

@JsonPropertyOrder({"comment", "cutoffDate", "acceptableMissingCount", "forever"})
public abstract class IgnoreDetailsJson {

    @JsonProperty("Komentarz")
    private String comment;

    @JsonProperty("Ignorowane do")
    private LocalDate cutoffDate;

    @JsonProperty("Akceptuj brak")
    private Integer acceptableMissingCount;

    @JsonProperty("Ignoruj bezterminowo")
    private boolean forever;

    @JsonIgnore
    private boolean gracePeriod;

}
