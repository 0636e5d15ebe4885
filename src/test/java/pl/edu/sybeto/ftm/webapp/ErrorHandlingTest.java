/*
 * Checks how the web layer reports failures. An unmapped path answers 404. An unknown journal in a
 * page request forwards to the resource-not-found view with an error id in the model. The same
 * unknown journal in a JSON request answers 404 with a body carrying an errorMsg field.
 */
package pl.edu.sybeto.ftm.webapp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MvcResult;

public class ErrorHandlingTest extends AbstractWebTest {

    @Test
    public void unknownPageAnswersNotFound() throws Exception {
        mvc.perform(get("/nope")).andExpect(status().isNotFound());
    }

    @Test
    public void unknownJournalForwardsToResourceNotFoundPageWithErrorId() throws Exception {
        MvcResult result = mvc.perform(get("/journals/unknown/publications"))
                .andExpect(status().isNotFound())
                .andExpect(forwardedUrl("/error/resourceNotFound")).andReturn();
        // Only the length of the error id is checked (six characters), not its content.
        assertThat((String) modelAttribute(result, "exceptionId")).hasSize(6);
    }

    @Test
    public void unknownJournalInAjaxCallAnswersJsonError() throws Exception {
        // Asks for JSON; the check requires only that errorMsg opens a string value, not what the
        // message says.
        mvc.perform(post("/journals/unknown/collections/add").param("collection", "TRACKED").accept(MediaType.APPLICATION_JSON))
                .andExpect(status().isNotFound())
                .andExpect(content().string(containsString("\"errorMsg\":\"")));
    }
}
