/*
 * Covers the JSON calls on a journal: looking up Yadda journals by ISSN and database, linking a
 * journal to a Yadda id, and adding it to or removing it from the TRACKED collection. The first
 * link succeeds and sets the journal's status, while later links of the same Yadda id are refused.
 * The journal list's collection filter follows each collection change.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import static java.util.Collections.singletonList;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.yadda.YaddaJournalsService;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournals;
import pl.edu.sybeto.ftm.webapp.AbstractWebTest;

public class JournalAjaxControllerTest extends AbstractWebTest {

    private static final String ACTA = "bwmeta1.element.acta";
    /**
     * Only this fragment of the error body is matched, so other fields may vary.
     */
    private static final String ALREADY_MONITORED = "\"errorMsg\":\"To czasopismo Yadda jest już monitorowane.\"";

    @Autowired
    private YaddaJournalsService yaddaJournalsService;

    @Test
    public void yaddaJournalIsFoundWithItsUrlAndLinkedToOneJournalOnly() throws Exception {
        YaddaJournals yaddaJournals = new YaddaJournals();
        yaddaJournals.setDatabaseName("bazekon");
        yaddaJournals.setJournals(singletonList(new YaddaJournal(ACTA, singletonList("Acta Testowa"), singletonList("1234-5679"), "bazekon")));
        yaddaJournalsService.save(yaddaJournals);
        // The lookup answers a list of the stored fields plus a yaddaUrl built from the database
        // name and the Yadda id.
        mvc.perform(get("/search/yadda/journals").param("issn", "1234-5679").param("database", "bazekon").accept(MediaType.APPLICATION_JSON))
                .andExpect(content().string("[{\"yaddaId\":\"" + ACTA + "\",\"titles\":[\"Acta Testowa\"],\"issns\":[\"1234-5679\"],"
                        + "\"databaseName\":\"bazekon\",\"yaddaUrl\":\"http://localhost:8090/bazekon/element/" + ACTA + "\"}]"));

        String id = saveJournal("Acta Testowa").getId();
        // A successful link answers a null errorMsg and NOT_YET_IMPORTED, and both the Yadda id
        // and that status are stored on the journal.
        link("/journals/" + id + "/yadda").andExpect(content().string("{\"errorMsg\":null,\"status\":\"NOT_YET_IMPORTED\"}"));
        Journal linked = publicationService.findJournal(id).get();
        assertThat(linked.getYaddaId()).isEqualTo(ACTA);
        assertThat(linked.getJournalStatus()).isEqualTo(JournalStatus.NOT_YET_IMPORTED);

        // A second journal asking for the same Yadda id is refused, so one Yadda journal is
        // monitored by one journal only.
        link("/journals/" + saveJournal("Acta").getId() + "/yadda").andExpect(content().string(containsString(ALREADY_MONITORED)));
        // The path without a journal id gives the same refusal for this Yadda id.
        link("/journals/yadda").andExpect(content().string(containsString(ALREADY_MONITORED)));
    }

    @Test
    public void collectionIsAddedAndRemovedAndListFilterFollows() throws Exception {
        String collections = "/journals/" + saveJournal("Acta Testowa").getId() + "/collections/";

        // Each answer lists the journal's collections after the change; the list filter count
        // follows, 1 after add and 0 after remove.
        collection(collections + "add").andExpect(content().string("{\"collections\":[\"TRACKED\"]}"));
        assertThat(tracked().getTotalElements()).isEqualTo(1);
        collection(collections + "remove").andExpect(content().string("{\"collections\":[]}"));
        assertThat(tracked().getTotalElements()).isZero();
    }

    /**
     * Always links ACTA in bazekon; the tests vary only the path.
     */
    private ResultActions link(String url) throws Exception {
        return mvc.perform(post(url).param("yaddaId", ACTA).param("yaddaDb", "bazekon").accept(MediaType.APPLICATION_JSON));
    }

    private ResultActions collection(String url) throws Exception {
        return mvc.perform(post(url).param("collection", "TRACKED").accept(MediaType.APPLICATION_JSON));
    }

    private Page<?> tracked() throws Exception {
        return modelAttribute(mvc.perform(get("/journals").param("collection", "TRACKED")).andReturn(), "page");
    }
}
