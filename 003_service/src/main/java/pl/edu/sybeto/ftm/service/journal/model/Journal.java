/*
 * A MongoDB-mapped journal record that sits at the top of a publication tree: it has no parent,
 * returns itself as its journal, and owns a list of Year children. getChildren links each year
 * back to this journal on its first call, and the article counters sum only over children that
 * report themselves monitored. The rest is journal metadata, plus two date checks: whether a year
 * falls in an archival range, and whether a date falls in the grace period after the agreement
 * date.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import com.google.common.base.MoreObjects;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

import pl.edu.sybeto.ftm.tool.LocalDates;

@Document
public class Journal extends AbstractPublication<Journal, Year> {
    /**
     * Not persisted, so a journal loaded from the database starts with this false, and its years
     * get linked back on the first getChildren call.
     */
    @Transient
    private boolean hierarchyInitialized = false;
    
    @Id
    private String id;
    
    @Indexed
    private String yaddaDb;
    private JournalStatus journalStatus;
    private List<Year> years = new ArrayList<>();
    private String issn;
    private int gracePeriodMonths;
    private PublishingFrequency publishingFrequency;
    private int onePerYears;
    private int freqBase;
    private boolean archivalOnly;
    private LocalDate agreementDate;
    private String note;
    private List<Range> archivalYears = new ArrayList<>();
    
    /**
     * Default MISSING is not NOT_YET_IMPORTED, so a freshly constructed journal already counts as
     * monitored.
     */
    public Journal() {
        super();
        setJournalStatus(JournalStatus.MISSING);
        setStatus(PublicationStatus.UNKNOWN);
        setPublishingFrequency(PublishingFrequency.QUARTERLY);
    }
    
    /**
     * True when any stored range's isInRange accepts the year; with no ranges the result is false.
     */
    public boolean isYearArchival(int year) {
        return archivalYears.stream().anyMatch(r->r.isInRange(year));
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
        // A null status and NOT_YET_IMPORTED both make the journal unmonitored; every other status
        // makes it monitored.
        return journalStatus != null && journalStatus != JournalStatus.NOT_YET_IMPORTED;
    }
    
    @Override
    public MonitoringStatus getMonitoringStatus() {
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
        // With no agreement date this is false without calling isBetween; otherwise the window
        // runs from the agreement date to gracePeriodMonths later, so with 6 months it ends six
        // months after the agreement.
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
        // Throws NullPointerException if the frequency was set to null.
        return publishingFrequency.getIssuesPerYear();
    }
    
    public PublishingFrequency getPublishingFrequency() {
        return publishingFrequency;
    }
    
    public void setPublishingFrequency(PublishingFrequency publishingFrequency) {
        this.publishingFrequency = publishingFrequency;
    }
    
    public List<Range> getArchivalYears() {
        // Callers get a read-only view; changes must go through setArchivalYears or
        // addArchivalRange.
        return Collections.unmodifiableList(archivalYears);
    }
    
    public void setArchivalYears(List<Range> archivalYears) {
        // The elements are copied into the existing list rather than keeping the caller's list,
        // and a null or empty argument just leaves it cleared.
        this.archivalYears.clear();
        if (CollectionUtils.isNotEmpty(archivalYears)) {
            this.archivalYears.addAll(archivalYears);
        }
    }
    
    public void addArchivalRange(Range range) {
        archivalYears.add(range);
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
        // The years are linked only once per instance; the flag is never reset, so years added to
        // the list after the first call are not linked here.
        if (!hierarchyInitialized) {
            years.forEach(y->y.setupJournalHierarchy(this));
            hierarchyInitialized = true;
        }
        return years;
    }

    @Override
    public <R> R accept(PublicationVisitor<R> visitor) {
        return visitor.visit(this);
    }

    public void removeYears() {
        // Clears only the list; the hierarchy flag keeps its value.
        years.clear();
        
    }

    @Override
    public int getArticlesCount() {
        // Children whose isMonitored is false add nothing, so a journal whose years are all
        // unmonitored reports zero.
        return children()
                .filter(Publication::isMonitored)
                .mapToInt(Publication::getArticlesCount)
                .sum();
    }
    
    @Override
    public int getArticlesWithFulltextCount() {
        // Same monitored-only filtering as getArticlesCount, summing fulltext counts instead.
        return children()
                .filter(Publication::isMonitored)
                .mapToInt(Publication::getArticlesWithFulltextCount)
                .sum();
    }
}
