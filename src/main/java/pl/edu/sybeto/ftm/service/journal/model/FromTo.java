package pl.edu.sybeto.ftm.service.journal.model;

import org.apache.commons.lang3.StringUtils;

/**
 * A range of years as typed into a form: two strings, not yet validated.
 */
public class FromTo {

    private String from;
    private String to;

    public FromTo() {
    }

    public FromTo(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * A row counts when either border is filled in.
     */
    public boolean isNotBlank() {
        return StringUtils.isNotBlank(from) || StringUtils.isNotBlank(to);
    }

    /**
     * Only for a validated row: both borders must be years.
     */
    public Range toRange() {
        return new Range(Integer.valueOf(from.trim()), Integer.valueOf(to.trim()));
    }
}
