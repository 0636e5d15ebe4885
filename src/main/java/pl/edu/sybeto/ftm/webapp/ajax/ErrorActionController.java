/*
 * Handles AJAX posts that ignore or unignore a detected error on a journal, year, issue or
 * article, then reports the resulting statuses. For the first three levels it looks up the
 * publication, finds the error of the requested type and hands it to ErrorsService. It then reads
 * the error back from the publication the service returns. The article level only toggles the
 * missing full-text error. Because the class carries @ResponseBody, results are written by message
 * converters and failures go to AjaxExceptionHandler.
 */
package pl.edu.sybeto.ftm.webapp.ajax;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Optional;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.ftm.service.errors.ErrorsService;
import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.IgnoreDetails;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.webapp.common.DateTool;
import pl.edu.sybeto.ftm.webapp.service.PublicationUIService;

@Controller
@RequestMapping(value="/journals/{journalId}/errorAction")
@ResponseBody
public class ErrorActionController {

	private static final Logger log = LoggerFactory.getLogger(ErrorActionController.class);

	@Autowired
	private PublicationUIService publicationUiService;

	@Autowired
	private ErrorsService errorsService;

	@PostMapping("")
	public ErrorActionResult ignoreJournalError(@PathVariable String journalId, ErrorActionParams params) throws IOException {
		Publication pub = publicationUiService.getJournal(journalId);
		return errorAction(params, pub);
	}

	@PostMapping("/{yearId}")
	public ErrorActionResult ignoreYearError(@PathVariable String journalId, @PathVariable String yearId, ErrorActionParams params) throws IOException {
		Publication pub = publicationUiService.getYear(journalId, yearId);
		return errorAction(params, pub);
	}

	@PostMapping("/{yearId}/{issueId}")
	public ErrorActionResult ignoreIssueError(@PathVariable String journalId, @PathVariable String yearId,
			@PathVariable String issueId, ErrorActionParams params) throws IOException {
		Publication pub = publicationUiService.getIssue(journalId, yearId, issueId);
		return errorAction(params, pub);
	}

	@PostMapping("/{yearId}/{issueId}/{articleId}")
	public ErrorActionResult ignoreArticleNoFullText(@PathVariable String journalId, @PathVariable String yearId,
			@PathVariable String issueId, @PathVariable String articleId, ErrorAction action) throws IOException {
		Article article = publicationUiService.getArticle(journalId, yearId, issueId, articleId);
		// Anything other than IGNORE, including null, takes the unignore branch.
		if (action == ErrorAction.IGNORE) {
			article = errorsService.ignoreMissingFulltextError(article);
		} else {
			article = errorsService.unignoreMissingFulltextError(article);
		}
		// The result reports the missing full-text error as it stands after the change, along with
		// the same statuses as the other endpoints.
		return errorActionResult(article, article.getMissingFulltextError());
	}

	private ErrorActionResult errorAction(ErrorActionParams params, Publication publication) throws IOException {
		publication = doErrorAction(params, publication);
		// The error is read again from the returned publication, so the result reflects the state
		// after the service call.
		return errorActionResult(publication, publication.getError(params.getErrorType()));
	}

	private ErrorActionResult errorActionResult(Publication publication, Optional<PublicationError> error) {
		// A publication with no error of that type counts as not ignored.
		boolean errorIgnored = error.map(PublicationError::isIgnored).orElse(false);
		PublicationStatus status = publication.getStatus();
		// This is null when the publication has no parent.
		PublicationStatus parentStatus = publication.getParent().map(Publication::getStatus).orElse(null);
		PublicationStatus journalStatus = publication.getJournal().getStatus();
		return new ErrorActionResult(errorIgnored, status, parentStatus, journalStatus);
	}

	private Publication doErrorAction(ErrorActionParams params, Publication publication) {
		// If the publication has no error of the requested type, it is returned unchanged and
		// nothing is sent to ErrorsService.
		return publication.getError(params.getErrorType())
				.map(error -> doErrorAction(params, publication, error))
				.orElse(publication);
	}

	private Publication doErrorAction(ErrorActionParams params, Publication publication, PublicationError error) {
		// As with the article endpoint, any action other than IGNORE unignores.
		return (params.getAction() == ErrorAction.IGNORE)
				? errorsService.ignoreError(error, publication, ignoreDetails(params))
				: errorsService.unignoreError(error, publication);
	}

	private IgnoreDetails ignoreDetails(ErrorActionParams params) {
		log.debug("ignore error details (forever: {}, cutoffDate: {}, acceptableMissingCount: {}, comment: {})", params.getForever(),
				params.getCutoffDate(), params.getAcceptableMissingCount(), params.getComment());
		// A forever ignore carries no cutoff date. Otherwise the date is parsed and clamped to
		// today or later.
		LocalDate cutoffDate = params.getForever() ? null : parseCutoffDate(params.getCutoffDate());
		Integer amount = parseAcceptableMissingCount(params.getAcceptableMissingCount());
		return new IgnoreDetails(params.getComment(), cutoffDate, amount, params.getForever());
	}

	private Integer parseAcceptableMissingCount(String stringValue) {
		// Null or empty gives null, and non-numeric text gives 0. For example, "3" gives 3, "abc"
		// gives 0 and "" gives null.
		return StringUtils.isEmpty(stringValue) ? null : NumberUtils.toInt(stringValue, 0);
	}

	private LocalDate parseCutoffDate(String dateString) {
		LocalDate result;
		try {
			result = DateTool.parseLocalDate(dateString);
			// A date before today is replaced by today, and so is a date that fails to parse, so
			// the cutoff is never in the past.
			if (result.isBefore(LocalDate.now())) {
				log.warn("Cutoff date can't be in past ({})", dateString);
				result = LocalDate.now();
			}
		} catch (DateTimeParseException e) {
			log.error("Couldn't parse date: {}", dateString);
			result = LocalDate.now();
		}
		return result;
	}

}
