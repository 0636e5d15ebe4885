/*
 * Deletes a saved journal through the form action. It then checks that the journal is gone from
 * the store and from the title search on the journal list, and that the redirect carries a flash
 * notice naming it.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import static java.util.Collections.singletonList;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import org.junit.Test;
import org.springframework.data.domain.Page;

import pl.edu.sybeto.ftm.webapp.AbstractWebTest;

public class JournalActionControllerTest extends AbstractWebTest {

    @Test
    public void deleteRemovesJournalFromStoreAndSearchIndex() throws Exception {
        String id = saveJournal("Acta Testowa").getId();

        mvc.perform(post("/journal/delete/" + id)).andExpect(redirectedUrl("/journals"))
                .andExpect(flash().attribute("_notifications", singletonList("Usunięto czasopismo „Acta Testowa”.")));

        assertThat(publicationService.findJournal(id)).isEmpty();
        // A lowercase partial title is searched, so zero hits shows the deleted journal has also
        // left the list's search results.
        Page<?> found = modelAttribute(mvc.perform(get("/journals").param("title", "acta")).andReturn(), "page");
        assertThat(found.getTotalElements()).isZero();
    }
}
