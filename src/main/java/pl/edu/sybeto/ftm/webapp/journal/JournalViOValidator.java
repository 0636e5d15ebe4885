/*
 * Checks a submitted JournalViO form and records problems in Spring's Errors, either under a field
 * name or as a global error, mixing its own rules with shared validators. validate runs the title,
 * grace period, publication frequency, agreement date, archival range and Yadda id checks in that
 * fixed order, and it collects every failure rather than stopping at the first. The agreement date
 * parsed here is handed to the range check, so that check must come after it. Service-layer
 * validators return ValidationError values, which are turned into message codes before being
 * rejected.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.ftm.service.config.ConfigurationService;
import pl.edu.sybeto.ftm.service.journal.GracePeriodValidator;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;
import pl.edu.sybeto.ftm.webapp.common.DateTool;
import pl.edu.sybeto.ftm.webapp.common.UITools;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalViO;

@Component
public class JournalViOValidator implements Validator {

	private static final String ERR_TITLE_REQUIRED = "validation.journal.title.required";
	private static final String ERR_AGREEMENT_DATE_REQUIRED = "validation.journal.agreementDate.required";
	private static final String ERR_AGREEMENT_DATE_WRONG_FORMAT = "validation.journal.agreementDate.wrong.format";
	private static final String ERR_UNKNOWN_YADDADB = "validation.journal.yadda.unknownDatabase";

	public static final String ERR_JOURNAL_ALREADY_MONITORED = "validation.journal.alreadyMonitored";

	public static class NumberNotInRangeException extends Exception {
		private static final long serialVersionUID = -6966653713311740494L;
	}

	public static final String FIELD_GRACE_PERIOD = "gracePeriodMonths";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_AGREEMENT_DATE = "agreementDate";
	public static final String FIELD_YADDA_ID = "yaddaId";

	private PublicationService publicationService;
    private ConfigurationService configurationService;
	private WebRangesValidator rangesValidator;
	private WebPublicationFreqValidator publicationFreqValidator;
	private GracePeriodValidator gracePeriodValidator;

	@Autowired
	public JournalViOValidator(PublicationService publicationService, ConfigurationService configurationService, WebRangesValidator rangesValidator, WebPublicationFreqValidator freqValidator, GracePeriodValidator gracePeriodValidator) {
		this.publicationService = publicationService;
        this.configurationService = configurationService;
		this.rangesValidator = rangesValidator;
		this.publicationFreqValidator = freqValidator;
		this.gracePeriodValidator = gracePeriodValidator;
	}

	/**
	 * Accepts JournalViO and any subclass of it.
	 */
	@Override
	public boolean supports(Class<?> clazz) {
		return JournalViO.class.isAssignableFrom(clazz);
	}

	@Override
	public void validate(Object target, Errors errors) {
		// Runs before the cast and reads the title through Errors by field name, so a missing,
		// empty or whitespace-only title is rejected.
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, FIELD_TITLE, ERR_TITLE_REQUIRED);
		final JournalViO journalViO = (JournalViO) target;

		validateGracePeriod(errors, journalViO);

		publicationFreqValidator.validatePublicationFrequency(errors, journalViO);

		// Null when the date is missing or unparseable, and that null is still passed to the range
		// check below.
		final LocalDate agreementDate = validateAgreementDate(errors, journalViO);

		rangesValidator.validateArchRanges(errors, agreementDate, journalViO.getArchivalsFromTo());

		validateYaddaIdDuplication(errors, journalViO);
	}

	private void validateGracePeriod(Errors errors, JournalViO journalViO) {
		Optional<Integer> gracePeriodMonths = UITools.getInteger(journalViO.getGracePeriodMonths());
		// The form string arrives as an Optional<Integer>, and at most one error is reported
		// because validateGracePeriod returns an Optional.
		gracePeriodValidator.validateGracePeriod(gracePeriodMonths).ifPresent(
				e -> errors.rejectValue(FIELD_GRACE_PERIOD, errorLabel(e))
		);
	}

	/**
	 * The message code is this prefix followed by the string form of the error value.
	 */
	private String errorLabel(ValidationError e) {
		return "validation.journal." + e;
	}

	private void validateYaddaIdDuplication(Errors errors, JournalViO journal) {
		// A blank or missing Yadda id skips both the database check and the duplicate lookup.
		if (StringUtils.isNotBlank(journal.getYaddaId())) {
			if (configurationService.yaddaDatabaseExists(journal.getYaddaDb())) { // can't query database if nonexisting
				publicationService.findOneByYaddaIdAndYaddaDatabase(journal.getYaddaId(), journal.getYaddaDb())
						.ifPresent(journalDb -> alreadyMonitoredErrorIfDifferentJournals(errors, journal, journalDb));
			} else {
				// Recorded as a global error rather than a field error, with the database name as
				// the message argument and an empty default message.
				errors.reject(ERR_UNKNOWN_YADDADB, new String[]{journal.getYaddaDb()}, "");
			}
		}
	}

	private void alreadyMonitoredErrorIfDifferentJournals(Errors errors, JournalViO journal, Journal otherJournal) {
		// A matching id means the form is editing the journal already stored under this Yadda id,
		// so no error is raised; StringUtils.equals also treats two nulls as equal.
		if (!StringUtils.equals(journal.getId(), otherJournal.getId())) {
			errors.rejectValue(FIELD_YADDA_ID, ERR_JOURNAL_ALREADY_MONITORED);
		}
	}

	private LocalDate validateAgreementDate(Errors errors, JournalViO journalViO) {
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, FIELD_AGREEMENT_DATE, ERR_AGREEMENT_DATE_REQUIRED);
		// Only errors on this field are checked, so failures already recorded for other fields
		// don't stop the parse.
		if (!errors.hasFieldErrors(FIELD_AGREEMENT_DATE)) {
			try {
				// Text that does not match DateTool.DATE_FORMATTER adds the wrong-format error and
				// falls through to return null.
				return LocalDate.parse(journalViO.getAgreementDate(), DateTool.DATE_FORMATTER);
			} catch (DateTimeParseException parseExp) {
				errors.rejectValue(FIELD_AGREEMENT_DATE, ERR_AGREEMENT_DATE_WRONG_FORMAT);
			}
		}
		return null;
	}


}
