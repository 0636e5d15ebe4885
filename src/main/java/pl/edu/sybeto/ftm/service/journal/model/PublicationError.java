/*
 * Describes one problem found on a publication, identified only by its ErrorType: equals, hashCode
 * and compareTo look at nothing else. A Set or SortedSet of these errors therefore holds at most
 * one entry per type, ordered by enum declaration order. The mutable missingCount holds a count
 * for the error, and isIgnored checks that count against the attached IgnoreDetails.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import java.util.Objects;

/**
 * Represents publication error.
 */
public class PublicationError implements Comparable<PublicationError> {

    /**
     * The only identity of the error; it is final, so an error never changes its slot in a sorted
     * set.
     */
    private final ErrorType type;

    /**
     * Meaning of this field depends on the error type. See dedicated comments below.
     */
    private String description;

    /**
     * Defaults to 0 when no count is passed to a constructor.
     */
    private int missingCount = 0;

    private IgnoreDetails ignoreDetails;

    /**
     * Declaration order matters, because compareTo follows it: MISSING_JOURNAL sorts first and
     * BAD_STRUCTURE sorts last.
     */
    public enum ErrorType {

        MISSING_JOURNAL(false),
        MISSING_CHILDREN,
        MISSING_FULLTEXTS,
        UNKNOWN_PUBLICATION_YEAR(false),
        BAD_STRUCTURE(false);

        private final boolean missingCountApplicable;

        /**
         * Constants declared without an argument, MISSING_CHILDREN and MISSING_FULLTEXTS, are
         * marked as types to which a missing count applies.
         */
        ErrorType() {
            this(true);
        }

        ErrorType(boolean missingCountApplicable) {
            this.missingCountApplicable = missingCountApplicable;
        }

        public boolean isMissingCountApplicable() {
            return missingCountApplicable;
        }
    }

    /**
     * A no-argument instance is a MISSING_CHILDREN error with count 0.
     */
    public PublicationError() {
        this(ErrorType.MISSING_CHILDREN);
    }

    public PublicationError(ErrorType type) {
        this(type, 0);
    }

    public PublicationError(ErrorType type, int missingCount) {
        this.type = type;
        this.missingCount = missingCount;
    }

    public int getMissingCount() {
        return missingCount;
    }

    /**
     * Returns the value after the change, so from a count of 1 it sets and returns 0.
     */
    public int decreaseMissingCount() {
        return --missingCount;
    }

    public int increaseMissingCount() {
        return ++missingCount;
    }

    public void setMissingCount(final int missingCount) {
        this.missingCount = missingCount;
    }

    public ErrorType getType() {
        return type;
    }

    public boolean hasIgnoreDetails() { return ignoreDetails != null; }

    /**
     * True only when details are set and they accept the current count, so a change to
     * missingCount can flip the result.
     */
    public boolean isIgnored() { return hasIgnoreDetails() && ignoreDetails.isMissingCountAcceptable(missingCount); }

    public IgnoreDetails getIgnoreDetails() {
        return ignoreDetails;
    }

    public void setIgnoreDetails(final IgnoreDetails ignoreDetails) {
        this.ignoreDetails = ignoreDetails;
    }

    /**
     * There is no standard description for errors, their meaning differs for different error types.
     * Description may be null.
     *
     * @return description depending on type
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public int compareTo(final PublicationError o) {
        return type.compareTo(o.type);
    }

    @Override
    public boolean equals(final Object obj) {
        // Two errors of the same type are equal even when their counts, descriptions or ignore
        // details differ.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PublicationError other = (PublicationError) obj;
        return Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }
}
