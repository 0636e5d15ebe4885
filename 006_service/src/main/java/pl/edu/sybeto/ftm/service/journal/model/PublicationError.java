/*
 * Records one kind of problem found for a publication, with a missing-item count and optional
 * ignore details that decide whether the problem is tolerated. Equality, hashing and ordering use
 * only the error type, so a hash set holds at most one error per type, and sorting follows enum
 * declaration order. The count starts at zero unless given and changes through increments,
 * decrements or direct setting.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import java.util.Objects;

public class PublicationError implements Comparable<PublicationError> {
    private final ErrorType type;

    private String description;

    private int missingCount;

    private IgnoreDetails ignoreDetails;

    /**
     * Types declared with false report that a missing count does not apply, and the no-argument
     * constructor gives true.
     */
    public static enum ErrorType {
        MISSING_JOURNAL(false),
        MISSING_CHILDREN,
        MISSING_FULLTEXTS,
        UNKNOWN_PUBLICATION_YEAR(false);

        private final boolean missingCountApplicable;

        private ErrorType() {
            this(true);
        }

        private ErrorType(boolean missingCountApplicable) {
            this.missingCountApplicable = missingCountApplicable;
        }

        public boolean isMissingCountApplicable() {
            return missingCountApplicable;
        }

    }

    /**
     * Defaults to MISSING_CHILDREN with a missing count of zero.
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
     * Returns the count after the change, with no lower bound, so it can go below zero.
     */
    public int decreaseMissingCount() {
        return --missingCount;
    }

    public int increaseMissingCount() {
        return ++missingCount;
    }

    public void setMissingCount(int missingCount) {
        this.missingCount = missingCount;
    }

    public ErrorType getType() {
        return type;
    }

    public boolean hasIgnoreDetails() {
        return ignoreDetails != null;
    }

    public boolean isIgnored() {
        // False whenever no ignore details are set. Otherwise the details judge the current
        // missing count.
        return hasIgnoreDetails() && ignoreDetails.isMissingCountAcceptable(missingCount);
    }

    public IgnoreDetails getIgnoreDetails() {
        return ignoreDetails;
    }

    public void setIgnoreDetails(IgnoreDetails ignoreDetails) {
        this.ignoreDetails = ignoreDetails;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compareTo(PublicationError o) {
        // Compares enum ordinals, so MISSING_JOURNAL sorts before MISSING_CHILDREN. Description
        // and count are not compared.
        return type.compareTo(o.type);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so an instance never equals an instance of a subclass.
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
