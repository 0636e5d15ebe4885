/*
 * Holds a pair of boxed years, each of which may be null, with a setter only for the upper end.
 * isInRange tests a year only when both ends are set.
 */
package pl.edu.sybeto.ftm.service.journal.model;

/**
 * A range of years; both ends are inclusive.
 */
public class Range {

    private Integer from;
    private Integer to;

    public Range() {
    }

    public Range(Integer from, Integer to) {
        this.from = from;
        this.to = to;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getTo() {
        return to;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public boolean isNotNull() {
        return from != null && to != null;
    }

    public boolean isInRange(int year) {
        // isNotNull runs first, so a missing end gives false before unboxing; e.g. 2000..2005
        // contains 2005 but not 2006.
        return isNotNull() && from <= year && year <= to;
    }
}
