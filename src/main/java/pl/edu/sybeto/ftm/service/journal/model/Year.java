/*
 * Year node of a journal tree, whose children are issues.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents publication year within journal.
 */
public class Year extends AbstractPublicationWithinJournal<Journal, Year, Issue> {

    private Integer value;

    private List<Issue> issues = new ArrayList<>();

    private Year() {
    }

    public Year(Journal journal) {
        super(journal);
    }

    @Override
    public String getId() {
        // Falls back to the Yadda id when no year number is set. A value of 2019 gives the id
        // "2019".
        return value == null ? getYaddaId() : String.valueOf(value);
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    @Override
    protected MoreObjects.ToStringHelper toStringHelper() {
        return super.toStringHelper()
                .add("value", value);
    }

    @Override
    public <R> R accept(PublicationVisitor<R> visitor) {
        return visitor.visit(this);
    }

    @Override
    protected List<Issue> getChildren() {
        // Returns the backing list itself, so changes made by the caller change this year's
        // issues.
        return issues;
    }
}
