/*
 * Covers CSV import and export in the admin area. Uploads go as a multipart file to /admin/import,
 * which must redirect back. The newest import is then read from the import list page and checked
 * for saved journals, per-row match results and validation errors. Exports are fetched as text/csv
 * and split into rows after the header; this covers the journal list, which can be uploaded again,
 * and the errors report with its database, ignored and grace-period filters.
 */
package pl.edu.sybeto.ftm.webapp.common;

import static java.util.Collections.singletonList;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.mock.web.MockMultipartFile;

import pl.edu.sybeto.ftm.service.imports.model.ImportData;
import pl.edu.sybeto.ftm.service.imports.model.JournalImportInfo;
import pl.edu.sybeto.ftm.service.imports.model.MatchResult;
import pl.edu.sybeto.ftm.service.journal.model.IgnoreDetails;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType;
import pl.edu.sybeto.ftm.service.journal.model.Range;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.service.yadda.YaddaJournalsService;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournals;
import pl.edu.sybeto.ftm.webapp.AbstractWebTest;

public class AdminCsvControllerTest extends AbstractWebTest {

    /**
     * Column order of the import file. The journals export starts with these same columns and
     * appends more, which the round-trip test relies on.
     */
    private static final String HEADER = "yaddaDb,title,issn,agreementDate,archivalYears,archivalOnly,gracePeriodMonths,"
            + "publishingFrequency,onePerYears,freqBase,note\n";

    @Autowired
    private YaddaJournalsService yaddaJournalsService;

    @Test
    public void uploadedCsvSavesValidRowsAndListsTheImportWithItsResults() throws Exception {
        // Five rows: three valid, one without a title and one with an unknown database, so only
        // three journals are saved.
        upload(HEADER
                + "bazekon,Upload One,1111-0001,2015-03-01,2000-2005,false,0,QUARTERLY,0,0,note\n"
                + "bazekon,Upload Two,,2016-01-01,,false,6,ANNUAL,0,0,\n"
                + "baztech,Upload Three,,2017-01-01,,false,0,MONTHLY,0,0,\n"
                + "bazekon,,1111-0002,2015-01-01,,false,0,QUARTERLY,0,0,\n"
                + "nowhere,Upload Five,,2015-01-01,,false,0,QUARTERLY,0,0,\n");

        assertThat(publicationService.iterateAllJournals()).extracting(Journal::getTitle)
                .containsOnly("Upload One", "Upload Two", "Upload Three");
        ImportData imported = lastImport();
        assertThat(imported.getImportedAmount()).isEqualTo(3);
        // The results CSV holds one row per uploaded row, invalid ones included. The two bad rows
        // carry EMPTY_TITLE and UNKNOWN_DATABASE; the three saved ones read NOT_MATCHED followed
        // by empty fields, as no Yadda journals exist.
        assertThat(csvRows("/admin/import/results/" + imported.getId())).hasSize(5)
                .contains("bazekon,1111-0002,,UNKNOWN,,EMPTY_TITLE,", "nowhere,,\"Upload Five\",UNKNOWN,,UNKNOWN_DATABASE,")
                .filteredOn(row -> row.contains(",NOT_MATCHED,,,")).hasSize(3);
    }

    @Test
    public void fileThatIsNotCsvIsRecordedAsParseErrorAndEmptyUploadChangesNothing() throws Exception {
        // Bytes that are not CSV text still produce an import record, flagged as a parse error and
        // keeping the exception text.
        upload(new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 });
        ImportData failed = lastImport();
        assertThat(failed.isCsvParseError()).isTrue();
        assertThat(failed.getParseErrorException()).isNotEmpty();

        // An empty file leaves the newest import unchanged, so it records no import and saves no
        // journal.
        upload(new byte[0]);
        assertThat(lastImport().getId()).isEqualTo(failed.getId());
        assertThat(publicationService.iterateAllJournals()).isEmpty();
    }

    @Test
    public void importedRangesAreTrimmedToTheAgreementYear() throws Exception {
        // The agreement year is 2015. 2000-2005 stays, 2010-2020 is cut to 2010-2015, and
        // 2016-2018 lies wholly after 2015 and is dropped. The open 1990- entry is not kept
        // either.
        upload(HEADER + "bazekon,Ranges,,2015-03-01,2000-2005 2010-2020 2016-2018 1990-,false,0,QUARTERLY,0,0,\n");

        // getJournalFtmId links the import row to the journal it saved.
        Journal saved = publicationService.findJournal(lastImport().getJournalsInfo().get(0).getJournalFtmId()).get();
        assertThat(saved.getArchivalYears()).extracting(Range::getFrom, Range::getTo)
                .containsExactly(tuple(2000, 2005), tuple(2010, 2015));
    }

    @Test
    public void journalMatchedToAYaddaIdAlreadyChosenIsNotSaved() throws Exception {
        // A Yadda journal with the uploaded row's ISSN, already taken by a saved journal, sets up
        // the conflict.
        YaddaJournals yaddaJournals = new YaddaJournals();
        yaddaJournals.setDatabaseName("bazekon");
        yaddaJournals.setJournals(singletonList(new YaddaJournal("bwmeta1.element.chosen", singletonList("Chosen Yadda"),
                singletonList("3333-0001"), "bazekon")));
        yaddaJournalsService.save(yaddaJournals);
        Journal chosen = new Journal();
        chosen.setTitle("Chosen Before");
        chosen.setYaddaDb("bazekon");
        chosen.setYaddaId("bwmeta1.element.chosen");
        publicationService.save(chosen);

        upload(HEADER + "bazekon,Chosen Again,3333-0001,2015-03-01,,false,0,QUARTERLY,0,0,\n");

        // The row still matches its Yadda journal but is refused with YADDA_ID_ALREADY_CHOSEN
        // alone, and the store keeps only the earlier journal.
        JournalImportInfo info = lastImport().getJournalsInfo().get(0);
        assertThat(info.getMatchResult()).isEqualTo(MatchResult.MATCHED);
        assertThat(info.getJournalErrors()).containsExactly(ValidationError.YADDA_ID_ALREADY_CHOSEN);
        assertThat(publicationService.iterateAllJournals()).extracting(Journal::getTitle).containsExactly("Chosen Before");
    }

    @Test
    public void journalsCsvListsEveryJournalInTheImportLayoutAndCanBeUploadedAgain() throws Exception {
        // The single year 2001 comes back as 2001-2001. In these rows only values containing a
        // space are quoted.
        upload(HEADER + "bazekon,Export One,1111-0003,2015-03-01,1990-1995 2001,false,0,QUARTERLY,0,0,note\n"
                + "baztech,Export Two,,2016-01-01,,true,6,ANNUAL,0,0,\n");

        String journalsCsv = csv("/admin/export/journals");
        // The export header is the import header plus extra columns, which lets the file go back
        // into the importer.
        assertThat(journalsCsv).startsWith(HEADER.trim() + ",");
        assertThat(csvRows("/admin/export/journals")).hasSize(2)
                .anyMatch(row -> row.startsWith("bazekon,\"Export One\",1111-0003,2015-03-01,\"1990-1995 2001-2001\",false,0,QUARTERLY,0,0,note,"));

        // Re-uploading the export finds both journals present, so every row gets
        // JOURNAL_WITH_ISSN_OR_TITLE_EXISTS.
        upload(journalsCsv);
        assertThat(lastImport().getJournalsInfo()).hasSize(2).allMatch(info -> info.getJournalErrors()
                .contains(ValidationError.JOURNAL_WITH_ISSN_OR_TITLE_EXISTS));
    }

    @Test
    public void errorsReportListsOneRowPerErrorForAllDatabasesOrOne() throws Exception {
        // Report One has a journal error plus a 2014 year whose MISSING_CHILDREN error, missing 2,
        // is ignored. Report Two has one plain error. Report Three, signed a month ago with six
        // months of grace, has only a grace-period ignore.
        Journal first = journal("Report One", "bazekon", LocalDate.of(2015, 1, 1), new PublicationError(ErrorType.MISSING_JOURNAL));
        Year year = new Year(first);
        year.setValue(2014);
        year.setTitle("2014");
        // These ignore details appear in the report row as comment ok, an empty cutoff, then 5 and
        // true in the last two columns.
        year.addPublicationError(ignored(new PublicationError(ErrorType.MISSING_CHILDREN, 2), new IgnoreDetails("ok", null, 5, true)));
        publicationService.save(first);
        journal("Report Two", "baztech", LocalDate.of(2015, 1, 1), new PublicationError(ErrorType.BAD_STRUCTURE));
        IgnoreDetails grace = new IgnoreDetails("", null, null);
        grace.setGracePeriod(true);
        journal("Report Three", "bazekon", LocalDate.now().minusMonths(1), ignored(new PublicationError(ErrorType.MISSING_JOURNAL), grace));

        // Header labels are in Polish. Data rows follow this column order, one row per error at
        // any level, with the level columns left empty for journal-level errors.
        assertThat(csv("/admin/export/errors")).startsWith("\"Baza danych\",Czasopismo,ISSN,Karencja,Rocznik,Zeszyt,Numer,"
                + "\"Yadda ID\",Błąd,\"Opis błędu\",Brakujące,Ignorowany,Komentarz,\"Ignorowane do\",\"Akceptuj brak\",\"Ignoruj bezterminowo\"\n");
        // Without filters Report Three is absent: its only error sits under a grace-period ignore,
        // and such rows appear only when gracePeriod=true is asked for.
        assertThat(csvRows("/admin/export/errors")).containsOnly(
                "bazekon,\"Report One\",,false,,,,,MISSING_JOURNAL,,0,false,,,,",
                "bazekon,\"Report One\",,false,2014,,,,MISSING_CHILDREN,,2,true,ok,,5,true",
                "baztech,\"Report Two\",,false,,,,,BAD_STRUCTURE,,0,false,,,,");
        // The database in the path keeps bazekon rows only; with Report Three still left out, both
        // rows belong to Report One.
        assertThat(csvRows("/admin/export/bazekon/errors")).hasSize(2).allMatch(row -> row.contains("Report One"));
        // ignored=false drops the single ignored row, leaving the two unignored journal errors.
        assertThat(csvRows("/admin/export/errors?ignored=false")).hasSize(2).noneMatch(row -> row.contains("MISSING_CHILDREN"));
        // With grace-period rows included bazekon has three; the grace row reads true in the
        // fourth column and false in the last.
        assertThat(csvRows("/admin/export/bazekon/errors?gracePeriod=true")).hasSize(3)
                .contains("bazekon,\"Report Three\",,true,,,,,MISSING_JOURNAL,,0,true,,,,false");
    }

    /**
     * Saves a journal with six months of grace and one journal-level error. It returns the saved
     * copy so that Report One can be extended and saved again.
     */
    private Journal journal(String title, String yaddaDb, LocalDate agreementDate, PublicationError error) {
        Journal journal = new Journal();
        journal.setTitle(title);
        journal.setYaddaDb(yaddaDb);
        journal.setAgreementDate(agreementDate);
        journal.setGracePeriodMonths(6);
        journal.addPublicationError(error);
        return publicationService.save(journal);
    }

    private static PublicationError ignored(PublicationError error, IgnoreDetails details) {
        error.setIgnoreDetails(details);
        return error;
    }

    private void upload(String csv) throws Exception {
        upload(csv.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends the part journalsCsvFile. Any upload that does not redirect back to /admin/import
     * fails the test here.
     */
    private void upload(byte[] content) throws Exception {
        mvc.perform(fileUpload("/admin/import").file(new MockMultipartFile("journalsCsvFile", "journals.csv", "text/csv", content)))
                .andExpect(redirectedUrl("/admin/import"));
    }

    /**
     * Takes the first entry of the import list page; the tests rely on it being the newest import,
     * as the round-trip test's second upload shows.
     */
    private ImportData lastImport() throws Exception {
        Page<ImportData> imports = modelAttribute(mvc.perform(get("/admin/import")).andExpect(view().name("admin/import")).andReturn(), "page");
        return imports.getContent().get(0);
    }

    private String csv(String url) throws Exception {
        return mvc.perform(get(url).accept("text/csv")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    /**
     * Drops the header line; rows keep their quotes, so assertions compare raw CSV text.
     */
    private List<String> csvRows(String url) throws Exception {
        List<String> lines = Arrays.asList(csv(url).split("\n"));
        return lines.subList(1, lines.size());
    }
}
