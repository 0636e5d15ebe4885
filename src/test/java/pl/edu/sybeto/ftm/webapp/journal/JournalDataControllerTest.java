/*
 * Covers the journal add and edit forms. Invalid input re-renders the form view with field error
 * codes on journalViO. Valid input saves, redirects and leaves a notice in flash, and saved
 * journals are then read from the list page or the store. The tests pin the accepted date format,
 * the ordering of archival ranges, one journal per Yadda id and the refusal of overlapping ranges.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import static java.util.Collections.singletonList;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.time.LocalDate;

import org.junit.Test;
import org.springframework.data.domain.Page;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublishingFrequency;
import pl.edu.sybeto.ftm.service.journal.model.Range;
import pl.edu.sybeto.ftm.webapp.AbstractWebTest;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalViO;

public class JournalDataControllerTest extends AbstractWebTest {

    private static final String ACTA = "bwmeta1.element.acta";

    @Test
    public void addRefusesEmptyTitleAndBadDateSavesValidJournalAndRefusesSameYaddaId() throws Exception {
        // An empty title and a year-first date both fail in one request, each under its own field
        // code; the accepted form is day.month.year, as in 01.03.2015.
        mvc.perform(form("/journal/add", "", "2015-03-01")).andExpect(view().name("journal/add"))
                .andExpect(model().attributeHasFieldErrorCode("journalViO", "title", "validation.journal.title.required"))
                .andExpect(model().attributeHasFieldErrorCode("journalViO", "agreementDate",
                        "validation.journal.agreementDate.wrong.format"));

        // The ranges are sent as 2010-2012 first and 2000-2005 second, and are stored sorted by
        // start year.
        mvc.perform(form("/journal/add", "Acta Testowa", "01.03.2015").param("yaddaId", ACTA)
                .param("archivalsFromTo[0].from", "2010").param("archivalsFromTo[0].to", "2012")
                .param("archivalsFromTo[1].from", "2000").param("archivalsFromTo[1].to", "2005"))
                .andExpect(redirectedUrl("/journals"))
                .andExpect(flash().attribute("_notifications", singletonList("Dodano czasopismo „Acta Testowa”.")));
        // The id is read back from the list page, since the add redirect goes to /journals without
        // it.
        Page<JournalViO> list = modelAttribute(mvc.perform(get("/journals")).andReturn(), "page");
        assertThat(list.getContent()).extracting(JournalViO::getTitle).containsExactly("Acta Testowa");
        Journal saved = publicationService.findJournal(list.getContent().get(0).getId()).get();
        assertThat(saved.getArchivalYears()).extracting(Range::getFrom, Range::getTo)
                .containsExactly(tuple(2000, 2005), tuple(2010, 2012));

        // Reuses the saved journal's Yadda id, so the form is shown again with
        // validation.journal.alreadyMonitored on yaddaId.
        mvc.perform(form("/journal/add", "Acta 2", "01.03.2015").param("yaddaId", ACTA))
                .andExpect(view().name("journal/add"))
                .andExpect(model().attributeHasFieldErrorCode("journalViO", "yaddaId", "validation.journal.alreadyMonitored"));
    }

    @Test
    public void editSavesFrequencyGracePeriodAndRangesButRefusesOverlappingRanges() throws Exception {
        Journal journal = new Journal();
        journal.setTitle("Acta Testowa");
        journal.setAgreementDate(LocalDate.of(2015, 3, 1));
        String id = publicationService.save(journal).getId();

        // Edit needs the id, and on success it redirects to that journal's publications page
        // rather than to the list.
        mvc.perform(form("/journal/edit", "Acta Testowa", "01.03.2015").param("id", id)
                .param("publishingFrequency", "ANNUAL").param("gracePeriodMonths", "6")
                .param("archivalsFromTo[0].from", "2000").param("archivalsFromTo[0].to", "2005"))
                .andExpect(redirectedUrl("/journals/" + id + "/publications"))
                .andExpect(flash().attribute("_notifications", singletonList("Zapisano czasopismo „Acta Testowa”.")));
        Journal saved = publicationService.findJournal(id).get();
        assertThat(saved.getPublishingFrequency()).isEqualTo(PublishingFrequency.ANNUAL);
        assertThat(saved.getGracePeriodMonths()).isEqualTo(6);
        assertThat(saved.getArchivalYears()).extracting(Range::getFrom, Range::getTo).containsExactly(tuple(2000, 2005));

        // 2000-2005 and 2003-2008 share 2003 to 2005, so the edit is refused with mustBeExclusive
        // on archivalsFromTo and the edit view is shown again.
        mvc.perform(form("/journal/edit", "Acta Testowa", "01.03.2015").param("id", id)
                .param("archivalsFromTo[0].from", "2000").param("archivalsFromTo[0].to", "2005")
                .param("archivalsFromTo[1].from", "2003").param("archivalsFromTo[1].to", "2008"))
                .andExpect(view().name("journal/edit"))
                .andExpect(model().attributeHasFieldErrorCode("journalViO", "archivalsFromTo",
                        "validation.journal.archival.range.mustBeExclusive"));
    }

    /**
     * Every form post uses yaddaDb bazekon; the date string goes through unchanged, so callers
     * choose the format under test.
     */
    private static MockHttpServletRequestBuilder form(String url, String title, String agreementDate) {
        return post(url).param("title", title).param("agreementDate", agreementDate).param("yaddaDb", "bazekon");
    }
}
