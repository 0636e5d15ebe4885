/*
 * Stores all journals of one Yadda database as a single MongoDB document whose id is the database
 * name. Each journal's database name is not persisted, so initialize copies it into every journal
 * after loading and returns this for chaining.
 */
package pl.edu.sybeto.ftm.service.yadda.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class YaddaJournals {

    @Id
    private String databaseName;

    private List<YaddaJournal> journals = new ArrayList<>();

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public List<YaddaJournal> getJournals() {
        return journals;
    }

    public void setJournals(Collection<YaddaJournal> journals) {
        // Null yields an empty list.
        this.journals.clear();
        if (journals != null) {
            this.journals.addAll(journals);
        }
    }

    public YaddaJournals initialize() {
        this.journals.forEach(journal -> journal.setDatabaseName(this.databaseName));
        return this;
    }

}
