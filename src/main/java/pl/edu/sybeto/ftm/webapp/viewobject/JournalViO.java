/*
 * Represents the journal, the root of every publication path, and mirrors its form fields as
 * strings. The constructor converts the model's values to strings, and buildJournal parses them
 * back into the same wrapped Journal. Some setters write straight to that Journal, while others
 * hold their value in a field until buildJournal runs. The Yadda fields are filled in by outside
 * callers for display and are never written back by buildJournal.
 */
package pl.edu.sybeto.ftm.webapp.viewobject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.ftm.service.journal.model.FromTo;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalCollection;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.PublishingFrequency;
import pl.edu.sybeto.ftm.service.journal.model.Range;
import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;
import pl.edu.sybeto.ftm.webapp.common.DateTool;

/**
 * View object for presentation of {@link Journal}.
 */
public class JournalViO extends PublicationViO<Journal> {
    /**
     * Default used by the no-argument constructor for a new journal; the Journal constructor
     * overwrites it with the model's value.
     */
    private static final String DEFAULT_GRACE_PERIOD_MONTHS = String.valueOf(0);

    private String yaddaDb;
    private String gracePeriodMonths = DEFAULT_GRACE_PERIOD_MONTHS;
    private String publicationYearsFreq;
    private String publicationYearsFreqBase;
    private String agreementDate;

    //yaddaPart
    private List<String> yaddaIssns = new ArrayList<>();
    private String yaddaTitle;
    private String yaddaUrl;
    private List<FromTo> archivalsFromTo = new ArrayList<>();
    /**
     * Stays null until a caller sets it, and only when a Yadda database name is known.
     */
    private YaddaDatabase yaddaDatabase;

    JournalViO(Journal journal) {
        super(journal);
        // A null database becomes an empty string, so the form shows a blank field and
        // buildJournal writes back an empty string instead of null.
        yaddaDb = Optional.ofNullable(journal.getYaddaDb()).orElse("");
        gracePeriodMonths = String.valueOf(journal.getGracePeriodMonths());
        publicationYearsFreq = String.valueOf(journal.getOnePerYears());
        // A frequency base of 0 counts as unset and is replaced by the current year; for example,
        // 0 gives the current year, while 2010 stays "2010".
        int pubYearsFreqBaseWithDefault = (journal.getFreqBase() == 0 ? LocalDate.now().getYear() : journal.getFreqBase());
        publicationYearsFreqBase = String.valueOf(pubYearsFreqBaseWithDefault);
        // Uses the same formatter that buildJournal parses with, so an unchanged date survives the
        // round trip.
        agreementDate = journal.getAgreementDate() != null ? journal.getAgreementDate().format(DateTool.DATE_FORMATTER) : "";
        // Each archival Range becomes a FromTo holding its bounds as text, so the form can edit
        // them.
        archivalsFromTo = journal.getArchivalYears().stream()
                .map(r -> new FromTo(r.getFrom().toString(), r.getTo().toString()))
                .collect(Collectors.toList());
    }

    /**
     * For a blank entry form, the frequency base starts at the current year and the grace period
     * at "0".
     */
    protected JournalViO() {
        super(new Journal());
        publicationYearsFreqBase = String.valueOf(LocalDate.now().getYear());
    }

    @Override
    protected PublicationType getPublicationType() {
        return PublicationType.JOURNAL;
    }

    /**
     * The journal is the root of the parent chain, so every descendant's getJournal ends here.
     */
    @Override
    public JournalViO getJournal() {
        return this;
    }

    /**
     * Builds {@link Journal} based on {@link JournalViO} data.
     *
     * @return built {@link Journal} object
     */
    public Journal buildJournal() {
        // Mutates and returns the wrapped Journal itself. Values from setters that delegate to the
        // model, such as the title or status, are already in it.
        Journal journal = getPublication();
        journal.setYaddaDb(yaddaDb);
        // Integer.valueOf throws NumberFormatException on non-numeric text; for example, "3" gives
        // 3.
        journal.setGracePeriodMonths(Integer.valueOf(gracePeriodMonths));

        // The frequency values are written only for LESS_THAN_ONE_ISSUE_PER_YEAR, and otherwise
        // the Journal keeps its earlier values. The check reads the model, so
        // setPublishingFrequency must run before this.
        if (isLessFrequentThanOneIssuePerYear()) {
            journal.setOnePerYears(Integer.valueOf(publicationYearsFreq));
            journal.setFreqBase(Integer.valueOf(publicationYearsFreqBase));
        }
        journal.setAgreementDate(LocalDate.parse(agreementDate, DateTool.DATE_FORMATTER));
        journal.setArchivalYears(buildArchivalYears());

        return journal;
    }

    /**
     * Drops blank rows and sorts by start year, so the entry order does not matter: rows
     * 2015–2016, blank, 2001–2003 give [2001–2003, 2015–2016].
     */
    private List<Range> buildArchivalYears() {
        return archivalsFromTo.stream()
                .filter(r -> r.isNotBlank())
                .map(r -> r.toRange())
                .sorted(Comparator.comparing(Range::getFrom)).collect(Collectors.toList());
    }

    public void setTitle(String title) {
        getPublication().setTitle(title);
    }

    /**
     * Returns a fresh mutable list on each call because every descendant appends itself to it.
     */
    @Override
    public List<PublicationViO<?>> getPublicationsPath() {
        return new ArrayList<>();
    }

    public JournalStatus getJournalStatus() {
        return getPublication().getJournalStatus();
    }

    public void setJournalStatus(JournalStatus status) {
        getPublication().setJournalStatus(status);
    }

    public String getIssn() {
        return getPublication().getIssn();
    }

    public void setIssn(String issn) {
        getPublication().setIssn(issn);
    }

    public String getYaddaDb() {
        return yaddaDb;
    }

    /**
     * Unlike getYaddaDb, this returns the value stored in the model, which differs from the form
     * value until buildJournal runs.
     */
    public String getYaddaDbFromJournal() {
        return getPublication().getYaddaDb();
    }

    public void setYaddaDb(String yaddaDb) {
        this.yaddaDb = yaddaDb;
    }

    public String getGracePeriodMonths() {
        return gracePeriodMonths;
    }

    public void setGracePeriodMonths(String gracePeriodMonths) {
        this.gracePeriodMonths = gracePeriodMonths;
    }

    public boolean isTracked() {
        return getPublication().getJournalCollections().contains(JournalCollection.TRACKED);
    }

    public boolean isArchivalOnly() {
        return getPublication().isArchivalOnly();
    }

    public void setArchivalOnly(boolean archivalOnly) {
        getPublication().setArchivalOnly(archivalOnly);
    }

    public String getAgreementDate() {
        return agreementDate;
    }

    public void setAgreementDate(String agreementDate) {
        this.agreementDate = agreementDate;
    }

    public PublishingFrequency getPublishingFrequency() {
        return getPublication().getPublishingFrequency();
    }

    public void setPublishingFrequency(PublishingFrequency publishingFrequency) {
        getPublication().setPublishingFrequency(publishingFrequency);
    }

    public List<FromTo> getArchivalsFromTo() {
        return archivalsFromTo;
    }

    /**
     * Copies into the existing list instead of replacing it, so references from getArchivalsFromTo
     * stay valid. A null or empty argument clears the list.
     */
    public void setArchivalsFromTo(List<FromTo> archivalsFromTo) {
        this.archivalsFromTo.clear();
        if (CollectionUtils.isNotEmpty(archivalsFromTo)) {
            this.archivalsFromTo.addAll(archivalsFromTo);
        }
    }

    @Override
    public String getYaddaId() {
        return getPublication().getYaddaId();
    }

    public void setYaddaId(String yaddaId) {
        getPublication().setYaddaId(yaddaId);
    }

    public String getNote() {
        return getPublication().getNote();
    }

    public void setNote(String note) {
        getPublication().setNote(note);
    }

    public String getYaddaTitle() {
        return yaddaTitle;
    }

    public void setYaddaTitle(String yaddaTitle) {
        this.yaddaTitle = yaddaTitle;
    }

    public String getYaddaUrl() {
        return yaddaUrl;
    }

    public void setYaddaUrl(String yaddaUrl) {
        this.yaddaUrl = yaddaUrl;
    }

    public List<String> getYaddaIssns() {
        return yaddaIssns;
    }

    /**
     * A null argument leaves the list empty rather than failing.
     */
    public void setYaddaIssns(Collection<String> yaddaIssn) {
        yaddaIssns.clear();
        if (yaddaIssn != null) {
            yaddaIssns.addAll(yaddaIssn);
        }
    }

    public void clearArchivalsFromTo() {
        this.archivalsFromTo.clear();
    }

    public String getPublicationYearsFreq() {
        return publicationYearsFreq;
    }

    public void setPublicationYearsFreq(String publicationYearsFreq) {
        this.publicationYearsFreq = publicationYearsFreq;
    }

    public String getPublicationYearsFreqBase() {
        return publicationYearsFreqBase;
    }

    public void setPublicationYearsFreqBase(String publicationYearsFreqBase) {
        this.publicationYearsFreqBase = publicationYearsFreqBase;
    }

    public boolean isLessFrequentThanOneIssuePerYear() {
        return getPublication().getPublishingFrequency() == PublishingFrequency.LESS_THAN_ONE_ISSUE_PER_YEAR;
    }

    /**
     * A non-empty Yadda id alone is not enough: a PROPOSED journal never counts as linked.
     */
    public boolean isLinkedToYaddaJournal() {
        return StringUtils.isNotEmpty(getYaddaId()) && getJournalStatus() != JournalStatus.PROPOSED;
    }

    public YaddaDatabase getYaddaDatabase() {
        return yaddaDatabase;
    }

    public void setYaddaDatabase(YaddaDatabase yaddaDatabase) {
        this.yaddaDatabase = yaddaDatabase;
    }

    /**
     * Evaluated against today's date on every call, so the result can change between requests.
     */
    public boolean isWithinGracePeriod() {
        return getPublication().isWithinGracePeriod(LocalDate.now());
    }
}
