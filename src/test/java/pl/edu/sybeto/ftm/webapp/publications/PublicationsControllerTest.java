package pl.edu.sybeto.ftm.webapp.publications;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.Test;
import org.springframework.data.domain.Page;
import org.springframework.test.web.servlet.MvcResult;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.webapp.AbstractWebTest;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalViO;

public class PublicationsControllerTest extends AbstractWebTest {

    @Test
    public void journalListIsFilteredByTitleAndPaged() throws Exception {
        for (int i = 1; i <= 7; i++) {
            journal("Acta " + i);
        }
        journal("Zeszyty");

        mvc.perform(get("/")).andExpect(redirectedUrl("/journals"));
        Page<JournalViO> acta = page(mvc.perform(get("/journals").param("title", "act")).andExpect(status().isOk())
                .andExpect(view().name("publications/journals")).andReturn());
        assertThat(acta.getTotalElements()).isEqualTo(7);
        assertThat(acta.getContent()).hasSize(5);

        Page<JournalViO> second = page(mvc.perform(get("/journals").param("page", "2").param("size", "5")).andReturn());
        assertThat(second.getContent()).hasSize(3);
    }

    private Journal journal(String title) {
        Journal journal = new Journal();
        journal.setTitle(title);
        return publicationService.save(journal);
    }

    private static Page<JournalViO> page(MvcResult result) {
        return modelAttribute(result, "page");
    }
}
