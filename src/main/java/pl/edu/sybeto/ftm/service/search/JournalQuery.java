/*
 * Mutable holder of eight journal search criteria, set one at a time through setters and read back
 * through getters.
 */
package pl.edu.sybeto.ftm.service.search;

import pl.edu.sybeto.ftm.service.journal.model.JournalCollection;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;

public class JournalQuery {
	/**
	 * The fields use reference types, so each one, including the Boolean and Integer values, can
	 * hold null, and every field starts out null.
	 */
	private String title;
	private String yaddaDatabase;
	private PublicationStatus publicationStatus;
    private JournalStatus journalStatus;
	private JournalCollection collection;
	/**
	 * Has three states: true, false and null.
	 */
	private Boolean gracePeriod;
	/**
	 * The lower bound of fulltext coverage, which by its name includes the bound itself. With min
	 * 20 and max 80, both 20 and 80 fall inside the range.
	 */
	private Integer fulltextCoverageMinInclusive;
	/**
	 * Is set apart from the lower bound, so nothing here enforces that min is not above max.
	 */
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

    public JournalCollection getCollection() {
		return collection;
	}

	public void setCollection(JournalCollection collection) {
		this.collection = collection;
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
