/*
 * Holds the parameters of one page of an Opensearch search: an optional journal id, the hierarchy
 * level, the result fields to return, and the offset and page size. The Builder presets the page
 * size and creates first-page queries, and nextPage derives the pages that follow. equals and
 * hashCode compare all five values, so equal queries behave alike in sets and maps.
 */
package pl.edu.sybeto.ftm.yadda.client.opensearch;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

import pl.edu.sybeto.ftm.yadda.client.YaddaHierarchyLevel;

public class OpensearchQuery {

    /**
     * Used unless withPageSize sets another size; the three-argument constructor also uses it.
     */
    private static final int DEFAULT_PAGE_SIZE = 200;

    public static class Builder {

        private int pageSize = DEFAULT_PAGE_SIZE;

        public Builder() {
        }

        public Builder withPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public OpensearchQuery journalsQuery() {
            // No fields are passed, so this query requests every result field, starting at offset
            // 0.
            return new OpensearchQuery(null, YaddaHierarchyLevel.JOURNAL, 0, pageSize);
        }

        public OpensearchQuery inJournalQuery(String journalId, YaddaHierarchyLevel level) {
            // Only the TYPE field is requested for items within a journal.
            return new OpensearchQuery(journalId, level, 0, pageSize, YaddaResult.Field.TYPE);
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    private final String journalId;

    private final YaddaHierarchyLevel level;

    private final Set<YaddaResult.Field> resultFields;

    private final int offset;

    private final int pageSize;

    public OpensearchQuery(String journalId, YaddaHierarchyLevel level, int offset, int pageSize,
            YaddaResult.Field... resultFields) {
        super();
        this.journalId = journalId;
        this.level = level;
        this.offset = offset;
        this.pageSize = pageSize;
        this.resultFields = resultFields(resultFields);
    }

    public OpensearchQuery(String journalId, YaddaHierarchyLevel level, YaddaResult.Field... resultFields) {
        // Always describes the first page with the default size.
        this(journalId, level, 0, DEFAULT_PAGE_SIZE, resultFields);
    }

    private static Set<YaddaResult.Field> resultFields(YaddaResult.Field... resultFields) {
        // A null or empty array means all fields; otherwise duplicates collapse, e.g. TYPE, TYPE
        // gives a one-element set.
        return ArrayUtils.isEmpty(resultFields) 
                ? EnumSet.allOf(YaddaResult.Field.class)
                : EnumSet.copyOf(Arrays.asList(resultFields));
    }

    public String getJournalId() {
        return journalId;
    }

    public YaddaHierarchyLevel getLevel() {
        return level;
    }

    public Set<YaddaResult.Field> getResultFields() {
        return resultFields;
    }

    public int getOffset() {
        return offset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public OpensearchQuery nextPage() {
        // Moves ahead by one page, e.g. offset 0 with size 200 gives 200, then 400; the field set
        // goes back in as an array and comes out unchanged.
        return new OpensearchQuery(journalId, level, offset + pageSize, pageSize,
                resultFields.toArray(new YaddaResult.Field[0]));
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain OpensearchQuery.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            OpensearchQuery other = (OpensearchQuery)obj;
            return Objects.equals(journalId, other.journalId) 
                && Objects.equals(level, other.level)
                && Objects.equals(resultFields, other.resultFields)
                && Objects.equals(offset, other.offset)
                && Objects.equals(pageSize, other.pageSize);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(journalId, level, resultFields, offset, pageSize);
    }

}
