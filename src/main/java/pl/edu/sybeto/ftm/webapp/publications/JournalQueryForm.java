/*
 * Form-binding bean for the journal search, where every property reads from and writes to one
 * JournalQuery held for the form's lifetime. Binding request parameters therefore fills the query
 * directly. Coverage bounds travel as strings on the form and as Integers in the query.
 */
package pl.edu.sybeto.ftm.webapp.publications;

import com.google.common.primitives.Ints;

import pl.edu.sybeto.ftm.service.journal.model.JournalCollection;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.service.search.JournalQuery;

public class JournalQueryForm {

	/**
	 * getQuery hands out this same instance, so later setter calls still change what the caller
	 * holds.
	 */
	private final JournalQuery query = new JournalQuery();

	public JournalQueryForm() {
		//default
	}
	
	public String getTitle() {
		return query.getTitle();
	}
	
	public void setTitle(String title) {
		query.setTitle(title);
	}
	
	public String getYaddaDatabase() {
		return query.getYaddaDatabase();
	}
	
	public void setYaddaDatabase(String yaddaDatabase) {
		query.setYaddaDatabase(yaddaDatabase);
	}

	public PublicationStatus getPublicationStatus() {
		return query.getPublicationStatus();
	}

	public void setPublicationStatus(PublicationStatus publicationStatus) {
		query.setPublicationStatus(publicationStatus);
	}
	
	public JournalStatus getJournalStatus() {
		return query.getJournalStatus();
	}

	public void setJournalStatus(JournalStatus journalStatus) {
		query.setJournalStatus(journalStatus);
	}
	
	public Boolean getGracePeriod() {
		return query.getGracePeriod();
	}

	public void setGracePeriod(Boolean gracePeriod) {
		query.setGracePeriod(gracePeriod);
	}

	public String getMinCoverage() {
		return asString(query.getFulltextCoverageMinInclusive());
	}

	public void setMinCoverage(String minCoverage) {
		// Ints.tryParse yields null for text that isn't an integer, so "abc" clears the minimum
		// while "40" sets it to 40.
		query.setFulltextCoverageMinInclusive(Ints.tryParse(minCoverage));
	}

	public String getMaxCoverage() {
		// Returns null when no maximum is set and its decimal text otherwise, so 75 becomes "75".
		return asString(query.getFulltextCoverageMaxInclusive());
	}

	public void setMaxCoverage(String maxCoverage) {
		query.setFulltextCoverageMaxInclusive(Ints.tryParse(maxCoverage));
	}

	public JournalCollection getCollection() {
		return query.getCollection();
	}

	public void setCollection(JournalCollection collection) {
		query.setCollection(collection);
	}

	public JournalQuery getQuery() {
		return query;
	}

	private String asString(Integer i) {
		if (i == null) {
			return null;
		}
		return String.valueOf(i);
	}

}
