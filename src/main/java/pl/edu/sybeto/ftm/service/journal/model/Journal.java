/*
 * Root of the publication tree and the stored MongoDB document. It owns the list of years and the
 * journal-wide settings: ISSN, grace period, publishing frequency, agreement date and archival
 * year ranges. Parent links below the root are not stored, so the first call to getChildren walks
 * the loaded years and links every node back to this journal. Article totals count only years that
 * report themselves as monitored, and the grace-period check counts months from the agreement
 * date.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import com.google.common.base.MoreObjects;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

import pl.edu.sybeto.ftm.tool.LocalDates;

/**
 * Root publication node - publications hierarchy.
 */
@Document
public class Journal extends AbstractPublication<Journal, Year> {

    @Transient
    private boolean hierarchyInitialized = false;

    @Id
    private String id;

    @Indexed
    private String yaddaDb;
    private JournalStatus journalStatus;

    private List<Year> years = new ArrayList<>();

    private String issn;

    private Set<JournalCollection> collections = EnumSet.noneOf(JournalCollection.class);

    /**
     * Number of months after agreementDate used by isWithinGracePeriod; with 0 the window both
     * starts and ends on the agreement date.
     */
    private int gracePeriodMonths;
    
    private PublishingFrequency publishingFrequency;

    private int onePerYears;

    private int freqBase;
    
    private boolean archivalOnly;

    private LocalDate agreementDate;

    private String note;

    /**
     * Read by isYearArchival; with an empty list, no year is archival.
     */
    private List<Range> archivalYears = new ArrayList<>();
    
    public Journal() {
        // New journals start as MISSING with UNKNOWN status and quarterly frequency, so
        // getIssuesPerYear has a non-null frequency to read.
        setJournalStatus(JournalStatus.MISSING);
        setStatus(PublicationStatus.UNKNOWN);
        setPublishingFrequency(PublishingFrequency.QUARTERLY);
    }
    
    public boolean isYearArchival(int year){
        // True as soon as any range contains the year; what containment means is decided by
        // Range.isInRange.
        return archivalYears.stream().anyMatch((r) -> r.isInRange(year)); 
    }
    
    @Override
    protected MoreObjects.ToStringHelper toStringHelper() {
        return super.toStringHelper()
                .add("issn", issn)
                .add("gracePeriodMonths", gracePeriodMonths)
                .add("archivalOnly", archivalOnly)
                .add("agreementDate", agreementDate)
                .add("archivals ranges", archivalYears)
                .add("note", note);
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Journal getJournal() {
        return this;
    }
    
    @Override
    public boolean isMonitored() {
        // A null status or NOT_YET_IMPORTED counts as not monitored; MISSING, PROPOSED and
        // IMPORTED all count as monitored.
        return journalStatus != null && journalStatus != JournalStatus.NOT_YET_IMPORTED;
    }

    @Override
    public MonitoringStatus getMonitoringStatus() {
        // Fixed value for the root whatever journalStatus holds; isMonitored above is the method
        // that depends on status.
        return MonitoringStatus.MONITORED;
    }
    
    public String getYaddaDb() {
        return yaddaDb;
    }

    public void setYaddaDb(String yaddaDb) {
        this.yaddaDb = yaddaDb;
    }
    
    public JournalStatus getJournalStatus() {
        return journalStatus;
    }

    public void setJournalStatus(JournalStatus journalStatus) {
        this.journalStatus = journalStatus;
    }
    
    public String getIssn() {
        return issn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public int getGracePeriodMonths() {
        return gracePeriodMonths;
    }

    public void setGracePeriodMonths(int gracePeriodMonths) {
        this.gracePeriodMonths = gracePeriodMonths;
    }

    public boolean isWithinGracePeriod(LocalDate date) {
        // A null agreement date means never within the grace period. Otherwise, with 6 months the
        // window runs from the agreement date to six months after it, and LocalDates.isBetween
        // decides how the ends are treated.
        return agreementDate != null && LocalDates.isBetween(date, agreementDate, agreementDate.plusMonths(gracePeriodMonths));
    }
    
    public boolean isArchivalOnly() {
        return archivalOnly;
    }

    public void setArchivalOnly(boolean archivalOnly) {
        this.archivalOnly = archivalOnly;
    }
    
    public LocalDate getAgreementDate() {
        return agreementDate;
    }

    public void setAgreementDate(LocalDate agreementDate) {
        this.agreementDate = agreementDate;
    }
    
    public int getIssuesPerYear() {
        // Throws NullPointerException if the frequency has been set to null.
        return publishingFrequency.getIssuesPerYear();
    }

    public PublishingFrequency getPublishingFrequency() {
        return publishingFrequency;
    }

    public void setPublishingFrequency(PublishingFrequency publishingFrequency) {
        this.publishingFrequency = publishingFrequency;
    }

    public List<Range> getArchivalYears() {
        // Read-only view; change the ranges through addArchivalRange or setArchivalYears.
        return Collections.unmodifiableList(archivalYears);
    }

    public void setArchivalYears(List<Range> archivalYears) {
        // Replaces the contents in place; null or empty input leaves no ranges.
        this.archivalYears.clear();
        if (CollectionUtils.isNotEmpty(archivalYears)) {
            this.archivalYears.addAll(archivalYears);
        }
    }
    
    public Set<JournalCollection> getJournalCollections() {
        return Collections.unmodifiableSet(collections);
    }

    public void setJournalCollections(Collection<JournalCollection> collections) {
        // Same in-place replacement as setArchivalYears, so the EnumSet itself is kept.
        this.collections.clear();
        if (CollectionUtils.isNotEmpty(collections)) {
            this.collections.addAll(collections);
        }
    }

    public boolean addCollection(JournalCollection collection) {
        return collections.add(collection);
    }

    public boolean removeCollection(JournalCollection collection) {
        return collections.remove(collection);
    }

    public void addArchivalRange(Range range) {
        this.archivalYears.add(range);
    }
    
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getOnePerYears() {
        return onePerYears;
    }

    public void setOnePerYears(int onePerYears) {
        this.onePerYears = onePerYears;
    }

    public int getFreqBase() {
        return freqBase;
    }

    public void setFreqBase(int freqBase) {
        this.freqBase = freqBase;
    }
    
    @Override
    public Optional<Publication> getParent() {
        return Optional.empty();
    }

    @Override
    protected List<Year> getChildren() {
        // One-time wiring: loaded years lack their Transient parent links, so each one sets up its
        // subtree with this journal as root. The flag stops the walk from repeating on later
        // calls.
        if (!hierarchyInitialized) {
            this.years.forEach(y -> y.setupJournalHierarchy(this));
            this.hierarchyInitialized = true;
        }
        return years;
    }

    @Override
    public <R> R accept(PublicationVisitor<R> visitor) {
        return visitor.visit(this);
    }
    
    /**
     * Removes references to years from journal.
     * Child objects are left on them own and are considered for release.
     */
    public void removeYears(){
        // Only clears the list; the removed years still keep their parent link to this journal.
        this.years.clear();
    }
    
    @Override
    public int getArticlesCount() {
        // Unlike the base sum, years whose isMonitored is false are skipped; years with 10 and 5
        // articles, the second not monitored, give 10.
        return children().filter(Publication::isMonitored).mapToInt(Publication::getArticlesCount).sum();
    }
    
    @Override
    public int getArticlesWithFulltextCount() {
        // Uses the same filter as getArticlesCount, so both totals cover the same years.
        return children().filter(Publication::isMonitored).mapToInt(Publication::getArticlesWithFulltextCount).sum();
    }
}
