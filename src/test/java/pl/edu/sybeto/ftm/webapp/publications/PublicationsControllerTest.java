/*
 * Drives the publications web layer through MockMvc. It covers the journal list with its title
 * filter and paging, the browse tree from a journal down through years and issues to articles, the
 * per-issue error page, and 404 answers for unknown or malformed paths. Data comes from journals
 * saved through publicationService or built by TestJournals. browse() requires a 200 status and
 * the named view, and the static helpers read the children, publicationViO and page model
 * attributes so titles can be compared.
 */
package pl.edu.sybeto.ftm.webapp.publications;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.test.web.servlet.MvcResult;

import pl.edu.sybeto.ftm.service.errors.ErrorsService;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.webapp.AbstractWebTest;
import pl.edu.sybeto.ftm.webapp.TestJournals;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalViO;
import pl.edu.sybeto.ftm.webapp.viewobject.PublicationViO;

public class PublicationsControllerTest extends AbstractWebTest {

    /**
     * Passed to TestJournals.journalWithArticles, whose journal the errors page later shows with
     * missing-fulltext errors.
     */
    @Autowired
    private ErrorsService errorsService;

    @Test
    public void journalListIsFilteredByTitleAndPaged() throws Exception {
        // Seven titles contain "Acta" and one does not. The lower-case "act" filter still matches
        // all seven, so matching ignores case and leaves out Zeszyty.
        for (int i = 1; i <= 7; i++) {
            saveJournal("Acta " + i);
        }
        saveJournal("Zeszyty");

        mvc.perform(get("/")).andExpect(redirectedUrl("/journals"));
        Page<JournalViO> acta = page(mvc.perform(get("/journals").param("title", "act")).andExpect(status().isOk())
                .andExpect(view().name("publications/journals")).andReturn());
        // 7 matches in total but 5 on the page, so a request without a size gets pages of 5.
        assertThat(acta.getTotalElements()).isEqualTo(7);
        assertThat(acta.getContent()).hasSize(5);

        // With 8 journals and size 5, page 2 holds the last 3. Page numbers therefore start at 1
        // here, since a zero-based page 2 would be empty.
        Page<JournalViO> second = page(mvc.perform(get("/journals").param("page", "2").param("size", "5")).andReturn());
        assertThat(second.getContent()).hasSize(3);
    }

    @Test
    public void journalTreeIsBrowsedDownToArticlesAndIssueErrors() throws Exception {
        String journalId = TestJournals.journalWithArticles(errorsService).getId();
        String publications = "/journals/" + journalId + "/publications";

        // Each level's model lists its children, plus a path running from the year down to the
        // shown publication itself. The issues page has the path Rok 2010; the articles page,
        // which shows issue 1, has Rok 2010 then Nr 1.
        assertThat(titles(children(browse(publications, "publications/years")))).containsExactly("Rok 2010");
        MvcResult issues = browse(publications + "/2010", "publications/issues");
        assertThat(titles(children(issues))).containsExactly("Nr 1");
        assertThat(titles(path(issues))).containsExactly("Rok 2010");
        MvcResult articles = browse(publications + "/2010/1", "publications/articles");
        assertThat(titles(children(articles))).containsExactly("Koszty transportu", "Rynek pracy");
        assertThat(titles(path(articles))).containsExactly("Rok 2010", "Nr 1");
        // The errors page for issue 1 of 2010 must show exactly one error, of type
        // MISSING_FULLTEXTS, with a missing count of 2.
        PublicationViO<?> issue = modelAttribute(browse("/journals/" + journalId + "/errors/2010/1", "publications/errors"), "publicationViO");
        assertThat(issue.getPublicationErrors()).extracting(e -> e.getType(), e -> e.getMissingCount())
                .containsExactly(tuple(ErrorType.MISSING_FULLTEXTS, 2));

        // An unknown year gives 404 and forwards to the resource-not-found page. A non-integer
        // issue number such as 1.5 gives 404 on both the browse path and the errors path.
        mvc.perform(get(publications + "/1999")).andExpect(status().isNotFound())
                .andExpect(forwardedUrl("/error/resourceNotFound"));
        mvc.perform(get(publications + "/2010/1.5")).andExpect(status().isNotFound());
        mvc.perform(get("/journals/" + journalId + "/errors/2010/1.5")).andExpect(status().isNotFound());
    }

    @Test
    public void issueWithoutTitlesIsListedWithAnEmptyTitle() throws Exception {
        Journal journal = new Journal();
        journal.setTitle("Untitled Issues");
        // Year and Issue take their parent in the constructor, and the Issue is never assigned.
        // Saving the journal must therefore still bring the year and issue along, or the list
        // below would be empty.
        Year year = new Year(journal);
        year.setValue(2010);
        new Issue(year);
        String journalId = publicationService.save(journal).getId();

        // The untitled issue is listed with an empty string as its title, not null.
        assertThat(titles(children(browse("/journals/" + journalId + "/publications/2010", "publications/issues")))).containsExactly("");
    }

    /**
     * Fails the test unless the request answers 200 with the given view name, then returns the
     * result for model lookups.
     */
    private MvcResult browse(String url, String viewName) throws Exception {
        return mvc.perform(get(url)).andExpect(status().isOk()).andExpect(view().name(viewName)).andReturn();
    }

    private static List<PublicationViO<?>> children(MvcResult result) {
        return modelAttribute(result, "children");
    }

    /**
     * The path is read from the shown publication, so it includes that publication as its last
     * entry.
     */
    private static List<PublicationViO<?>> path(MvcResult result) {
        return ((PublicationViO<?>) modelAttribute(result, "publicationViO")).getPublicationsPath();
    }

    private static List<String> titles(List<PublicationViO<?>> publications) {
        return publications.stream().map(PublicationViO::getTitle).collect(Collectors.toList());
    }

    private static Page<JournalViO> page(MvcResult result) {
        return modelAttribute(result, "page");
    }
}
