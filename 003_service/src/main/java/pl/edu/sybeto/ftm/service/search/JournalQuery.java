/*
 * A plain mutable holder of journal search criteria with a getter and setter per field and no
 * logic of its own. Every field starts null, including the boxed Boolean and Integer ones, so a
 * caller can tell a criterion left unset from one set to false or zero.
 */
package pl.edu.sybeto.ftm.service.search;

import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;

public class JournalQuery {
    private String title;
    private String yaddaDatabase;
    private PublicationStatus publicationStatus;
    private JournalStatus journalStatus;
    /**
     * Boxed Boolean, so it has three states: null, true and false.
     */
    private Boolean gracePeriod;
    /**
     * Boxed Integer like the maximum below, so either bound can be left null independently.
     */
    private Integer fulltextCoverageMinInclusive;
    private Integer fulltextCoverageMaxInclusive;
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getYaddaDatabase() {
        return yaddaDatabase;
    }
    
    public void setYaddaDatabase(String yaddaDatabase) {
        this.yaddaDatabase = yaddaDatabase;
    }
    
    public PublicationStatus getPublicationStatus() {
        return publicationStatus;
    }
    
    public void setPublicationStatus(PublicationStatus publicationStatus) {
        this.publicationStatus = publicationStatus;
    }
    
    public JournalStatus getJournalStatus() {
        return journalStatus;
    }
    
    public void setJournalStatus(JournalStatus journalStatus) {
        this.journalStatus = journalStatus;
    }
    
    public Boolean getGracePeriod() {
        return gracePeriod;
    }
    
    public void setGracePeriod(Boolean gracePeriod) {
        this.gracePeriod = gracePeriod;
    }
    
    public Integer getFulltextCoverageMinInclusive() {
        return fulltextCoverageMinInclusive;
    }
    
    public void setFulltextCoverageMinInclusive(Integer fulltextCoverageMinInclusive) {
        this.fulltextCoverageMinInclusive = fulltextCoverageMinInclusive;
    }
    
    public Integer getFulltextCoverageMaxInclusive() {
        return fulltextCoverageMaxInclusive;
    }
    
    public void setFulltextCoverageMaxInclusive(Integer fulltextCoverageMaxInclusive) {
        this.fulltextCoverageMaxInclusive = fulltextCoverageMaxInclusive;
    }
}
