/*
 * Immutable reply to an error action, written out through its getters. It tells whether the error
 * is now ignored and gives the statuses of the publication, its parent and its journal.
 */
package pl.edu.sybeto.ftm.webapp.ajax;

import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;

public class ErrorActionResult {

	/**
	 * This is also false when the publication has no error of the requested type.
	 */
	private final boolean errorIgnored;

	private final PublicationStatus publicationStatus;

	/**
	 * This is null when the publication has no parent.
	 */
	private final PublicationStatus parentPublicationStatus;

	private final PublicationStatus journalStatus;

	public ErrorActionResult(boolean errorIgnored, PublicationStatus publicationStatus,
			PublicationStatus parentPublicationStatus, PublicationStatus journalStatus) {
		this.errorIgnored = errorIgnored;
		this.publicationStatus = publicationStatus;
		this.parentPublicationStatus = parentPublicationStatus;
		this.journalStatus = journalStatus;
	}

	public PublicationStatus getPublicationStatus() {
		return publicationStatus;
	}

	public boolean isErrorIgnored() {
		return errorIgnored;
	}

	public PublicationStatus getParentPublicationStatus() {
		return parentPublicationStatus;
	}

	public PublicationStatus getJournalStatus() {
		return journalStatus;
	}
}
