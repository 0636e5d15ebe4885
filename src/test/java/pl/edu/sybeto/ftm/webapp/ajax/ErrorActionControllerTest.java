/*
 * Drives the error-action JSON endpoint on the TestJournals fixture. It ignores the issue's
 * missing-fulltext error, undoes that, then ignores one article and reads the issue error back
 * from the store. Each response reports the ignore flag plus the statuses of the publication, its
 * parent and the journal, so a single request shows the change reaching every level above it.
 */
package pl.edu.sybeto.ftm.webapp.ajax;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.time.LocalDate;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import pl.edu.sybeto.ftm.service.errors.ErrorsService;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType;
import pl.edu.sybeto.ftm.webapp.AbstractWebTest;
import pl.edu.sybeto.ftm.webapp.TestJournals;
import pl.edu.sybeto.ftm.webapp.common.DateTool;

public class ErrorActionControllerTest extends AbstractWebTest {

    @Autowired
    private ErrorsService errorsService;

    @Test
    public void issueErrorIsIgnoredAndUnignoredAndArticleIgnoreLowersIssueMissingCount() throws Exception {
        String journalId = TestJournals.journalWithArticles(errorsService).getId();
        // The path ends with the year and issue keys; appending an article key, as done further
        // down, targets that article instead.
        String issueAction = "/journals/" + journalId + "/errorAction/2010/1";
        // The cutoff lies in the future and is formatted with the application's own DateTool
        // formatter, so the stored date can be compared exactly.
        LocalDate cutoff = LocalDate.now().plusMonths(1);

        errorAction(issueAction, "action", "IGNORE", "errorType", "MISSING_FULLTEXTS", "comment", "czekamy",
                "cutoffDate", cutoff.format(DateTool.DATE_FORMATTER), "acceptableMissingCount", "2")
                .andExpect(content().string("{\"errorIgnored\":true,\"publicationStatus\":\"IGNORED_ERRORS\","
                        + "\"parentPublicationStatus\":\"IGNORED_ERRORS\",\"journalStatus\":\"IGNORED_ERRORS\"}"));
        PublicationError error = issueError(journalId);
        assertThat(error.getIgnoreDetails().getComment()).isEqualTo("czekamy");
        assertThat(error.getIgnoreDetails().getCutoffDate()).isEqualTo(cutoff);

        errorAction(issueAction, "action", "UNIGNORE", "errorType", "MISSING_FULLTEXTS")
                .andExpect(content().string("{\"errorIgnored\":false,\"publicationStatus\":\"ERRORS\","
                        + "\"parentPublicationStatus\":\"ERRORS\",\"journalStatus\":\"ERRORS\"}"));

        // Ignoring one of the two articles lowers the issue's missing-fulltext count from 2 to 1,
        // read straight from the store.
        errorAction(issueAction + "/1", "action", "IGNORE");
        assertThat(issueError(journalId).getMissingCount()).isEqualTo(1);
    }

    /**
     * Params come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
     * last name.
     */
    private ResultActions errorAction(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(url).accept(MediaType.APPLICATION_JSON);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    /**
     * Both Optionals are unwrapped with get, so a missing issue or error fails the test with
     * NoSuchElementException.
     */
    private PublicationError issueError(String journalId) {
        return publicationService.findIssue(journalId, "2010", "1").get().getError(ErrorType.MISSING_FULLTEXTS).get();
    }
}
