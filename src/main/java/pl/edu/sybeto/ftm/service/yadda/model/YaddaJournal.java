/*
 * Holds one journal's Yadda id with its titles and ISSNs, kept in insertion-ordered sets that drop
 * duplicates. The database name is only held in memory and must be filled in by the owning
 * collection. update lets an import refresh the data and report whether anything changed.
 */
package pl.edu.sybeto.ftm.service.yadda.model;

import com.google.common.base.MoreObjects;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import org.springframework.data.annotation.Transient;

public class YaddaJournal {

    private String yaddaId;

    private Set<String> titles = new LinkedHashSet<>();

    private Set<String> issns = new LinkedHashSet<>();

    private @Transient String databaseName; // shall not be stored

    public YaddaJournal() {
    }

    public YaddaJournal(String id, Collection<String> titles, Collection<String> issns, String databaseName) {
        this.yaddaId = id;
        this.setTitles(titles);
        this.setIssns(issns);
        this.setDatabaseName(databaseName);
    }

    public String getYaddaId() {
        return yaddaId;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    protected void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public Set<String> getTitles() {
        return titles;
    }

    /**
     * Replaces the contents in place rather than the set itself, so a set obtained earlier from
     * getTitles sees the change; null leaves it empty.
     */
    private void setTitles(Collection<String> titles) {
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
    }

    public Set<String> getIssns() {
        return issns;
    }

    private void setIssns(Collection<String> issns) {
        this.issns.clear();
        if (issns != null) {
            this.issns.addAll(issns);
        }
    }

    /**
     * update titles and issns
     * @return {@code true} if data has been updated
     */
    public boolean update(Collection<String> titles, Collection<String> issns) {
        boolean result = false;

        // Compares contents only, ignoring order: current titles A, B against new titles B, A
        // count as equal, so nothing is rewritten and the old order stays. Null counts as an empty
        // set.
        if (!Objects.equals(this.titles, asSet(titles))) {
            this.setTitles(titles);
            result = true;
        }
        if (!Objects.equals(this.issns, asSet(issns))) {
            this.setIssns(issns);
            result = true;
        }
        // Both checks always run, so a change in titles does not skip updating ISSNs.
        return result;
    }

    private Set<String> asSet(Collection<String> values) {
        return values == null ? Collections.emptySet() : new HashSet<>(values);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", getYaddaId()).add("database", getDatabaseName())
                .add("titles", getTitles()).add("issns", getIssns())
                .toString();
    }

}
