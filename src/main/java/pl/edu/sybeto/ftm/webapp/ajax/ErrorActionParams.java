/*
 * Form object that Spring fills from the request parameters of ErrorActionController's journal,
 * year and issue endpoints. The controller parses the date and count strings itself.
 */
package pl.edu.sybeto.ftm.webapp.ajax;

import pl.edu.sybeto.ftm.service.journal.model.PublicationError;

public class ErrorActionParams {

	private ErrorAction action;

	private String comment;

	private String cutoffDate;

	private String acceptableMissingCount;

	/**
	 * Selects which of the publication's errors the action applies to.
	 */
	private PublicationError.ErrorType errorType;

	/**
	 * This is a primitive, so it is false when the request omits it. When it is true, cutoffDate
	 * is ignored.
	 */
	private boolean forever;

	public ErrorAction getAction() {
		return action;
	}

	public void setAction(ErrorAction action) {
		this.action = action;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCutoffDate() {
		return cutoffDate;
	}

	public void setCutoffDate(String cutoffDate) {
		this.cutoffDate = cutoffDate;
	}

	public String getAcceptableMissingCount() {
		return acceptableMissingCount;
	}

	public void setAcceptableMissingCount(String acceptableMissingCount) {
		this.acceptableMissingCount = acceptableMissingCount;
	}

	public PublicationError.ErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(PublicationError.ErrorType errorType) {
		this.errorType = errorType;
	}

	public boolean getForever() {
		return forever;
	}

	public void setForever(boolean forever) {
		this.forever = forever;
	}

}
