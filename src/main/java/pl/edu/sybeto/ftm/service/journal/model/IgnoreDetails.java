/*
 * Holds the settings of one decision to ignore errors: a comment, a cutoff date, how many missing
 * items are acceptable, and forever and grace-period flags. isMissingCountAcceptable compares a
 * count against that limit and treats a null limit as zero. Marking the decision forever clears
 * its cutoff date.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import com.google.common.base.MoreObjects;

import java.time.LocalDate;

/**
 * IgnoreDetails holds data of publication error ignore operation.
 */
public class IgnoreDetails {

    private String comment;
    /**
     * Specifies date up to which errors can be ignored (or missing issues are acceptable) 
     */
    private LocalDate cutoffDate;
    
    private Integer acceptableMissingCount;
    
    /**
     * Meant to mean the ignore has no cutoff; setForever(true) enforces this by nulling
     * cutoffDate.
     */
    private boolean forever;
    
    private boolean gracePeriod;

    public IgnoreDetails() {
    }

    public IgnoreDetails(String comment, LocalDate cutoffDate) {
        // With no explicit limit, any missing count is acceptable, because every int is at most
        // Integer.MAX_VALUE.
        this(comment, cutoffDate, Integer.MAX_VALUE);
    }

    public IgnoreDetails(String comment, LocalDate cutoffDate, Integer acceptableMissingCount) {
        // forever defaults to false here.
        this(comment, cutoffDate, acceptableMissingCount, false);
    }
    
    public IgnoreDetails(String comment, LocalDate cutoffDate, Integer acceptableMissingCount, boolean forever) {
        this.comment = comment;
        this.cutoffDate = cutoffDate;
        this.acceptableMissingCount = acceptableMissingCount;
        this.forever = forever;
    }

    public boolean isMissingCountAcceptable(int missingCount) {
        // Inclusive comparison: a limit of 3 accepts 3 missing and rejects 4, and a null limit
        // accepts only counts of 0 or less.
        return nullSafeAcceptableMissingCount() >= missingCount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public LocalDate getCutoffDate() {
        return cutoffDate;
    }

    public void setCutoffDate(LocalDate cutoffDate) {
        this.cutoffDate = cutoffDate;
    }
    
    private int nullSafeAcceptableMissingCount() {
        return this.acceptableMissingCount == null ? 0 : this.acceptableMissingCount;
    }

    @Override
    public String toString() {
        // gracePeriod is left out of this text.
        return MoreObjects.toStringHelper(this)
                .add("comment", comment)
                .add("acceptableMissingCount", acceptableMissingCount)
                .add("cutoffDate", cutoffDate)
                .add("forever", forever)
                .toString();
    }

    public Integer getAcceptableMissingCount() {
        return acceptableMissingCount;
    }

    public void setAcceptableMissingCount(Integer acceptableMissingCount) {
        this.acceptableMissingCount = acceptableMissingCount;
    }

    public boolean getForever() {
        return this.forever;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
     */
    public void setForever(Boolean forever) {
        this.forever = forever;
        // Setting false later does not restore the old cutoff date.
        if(forever) {
            cutoffDate = null;
        }
    }

    public boolean isGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(boolean gracePeriod) {
        this.gracePeriod = gracePeriod;
    }
}
