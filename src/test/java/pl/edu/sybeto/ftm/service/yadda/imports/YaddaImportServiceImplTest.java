/*
 * Runs the Yadda imports end to end against a local HTTP server that serves a temporary copy of
 * the record files. Some tests move, add or delete files in that copy to imitate changes on the
 * Yadda side, then undo them in finally blocks. Before each test, the Yadda configuration is
 * rewritten with two database URLs, and both the journal store and the Yadda journal store are
 * emptied. Expected article ids, years and statuses come from the files under stubs/yadda-records.
 */
package pl.edu.sybeto.ftm.service.yadda.imports;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.FileSystemUtils;

import pl.edu.sybeto.ftm.service.AbstractServiceTest;
import pl.edu.sybeto.ftm.service.ServiceException;
import pl.edu.sybeto.ftm.service.config.mongo.ConfigurationRepository;
import pl.edu.sybeto.ftm.service.config.model.YaddaConfiguration;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;
import pl.edu.sybeto.ftm.service.yadda.YaddaImportService;
import pl.edu.sybeto.ftm.service.yadda.mongo.YaddaJournalsRepository;
import stubs.YaddaServer;

/**
 * The Yadda imports against the Yadda stand-in on a free port, serving a copy of stubs/yadda-records.
 */
public class YaddaImportServiceImplTest extends AbstractServiceTest {

    /**
     * The tests edit this temporary copy, so the files under stubs/yadda-records are never
     * touched.
     */
    private static Path records;

    /**
     * One server serves the whole class; it is started before the first test and stopped after the
     * last.
     */
    private static HttpServer server;

    @Autowired
    private YaddaImportService importService;

    @Autowired
    private PublicationService publicationService;

    @Autowired
    private ConfigurationRepository configurationRepository;

    @Autowired
    private YaddaJournalsRepository yaddaJournalsRepository;

    @BeforeClass
    public static void startServer() throws Exception {
        records = Files.createTempDirectory("yadda-records");
        FileSystemUtils.copyRecursively(Paths.get("stubs/yadda-records").toFile(), records.toFile());
        // Port 0 lets the system pick a free port; setUp reads the real one back from getAddress.
        server = YaddaServer.start(0, records);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Removes the temporary copy, including any file a failed test left behind.
        FileSystemUtils.deleteRecursively(records.toFile());
    }

    @Before
    public void setUp() {
        // Only bazekon and baztech are configured; a journal naming any other database has no URL
        // to use.
        String url = "http://localhost:" + server.getAddress().getPort() + "/";
        YaddaConfiguration configuration = new YaddaConfiguration();
        configuration.setDatabases(Arrays.asList(new YaddaDatabase("bazekon", url + "bazekon"),
                new YaddaDatabase("baztech", url + "baztech")));
        configurationRepository.save(configuration);
        // Emptying both stores keeps journals and counts from earlier tests out of each assertion.
        publicationService.deleteAll();
        yaddaJournalsRepository.deleteAll();
    }

    @Test
    public void shouldImportJournalArticlesAndFollowChangesInYadda() throws Exception {
        // NOT_YET_IMPORTED is the one status the import changes, so IMPORTED is expected
        // afterwards.
        Journal journal = journal("Acta Testowa", "bazekon", "bwmeta1.element.acta", JournalStatus.NOT_YET_IMPORTED);

        importService.importJournalArticles(journal);

        journal = publicationService.findJournal(journal.getId()).get();
        assertThat(journal.getJournalStatus()).isEqualTo(JournalStatus.IMPORTED);
        // The expected order puts the newer year first and the element with id Integer.MIN_VALUE,
        // titled "Bez roku", last.
        assertThat(journal.children()).extracting(y -> y.getId() + " " + y.getTitle()).containsExactly(
                "2019 Rocznik XII", "2018 Rok 2018", Integer.MIN_VALUE + " Bez roku");
        assertThat(articleIds(journal)).hasSize(5);
        assertThat(journal.getArticlesWithFulltextCount()).isEqualTo(3);
        // ERRORS reflects the recalculation that runs after the tree update; article 2019/1/1 is
        // flagged for missing fulltexts.
        assertThat(journal.getStatus()).isEqualTo(PublicationStatus.ERRORS);
        assertThat(publicationService.findArticle(journal.getId(), "2019", "1", "1").get().getPublicationErrors())
                .extracting(e -> e.getType().name()).containsExactly("MISSING_FULLTEXTS");

        // A second import of unchanged records still yields five articles, so a rerun adds no
        // duplicates.
        importService.importJournalArticles(journal);
        assertThat(articleIds(publicationService.findJournal(journal.getId()).get())).hasSize(5);

        Path removed = records.resolve("bazekon/acta-a2.xml");
        // Moving the record out of the database folder hides it from the server. The finally block
        // puts it back even if the import throws.
        Path aside = Files.move(removed, records.resolve("acta-a2.xml"));
        try {
            importService.importJournalArticles(journal);
        } finally {
            Files.move(aside, removed);
        }
        // The article no longer served was not touched by this run, so removeUntouchedPublications
        // dropped it.
        assertThat(articleIds(publicationService.findJournal(journal.getId()).get()))
                .hasSize(4).doesNotContain("bwmeta1.element.acta-a2");
    }

    @Test
    public void shouldImportArticlesOfEveryLinkedJournalOfEveryDatabase() {
        Journal zeszyty = journal("Zeszyty Testowe", "bazekon", "bwmeta1.element.zeszyty", JournalStatus.NOT_YET_IMPORTED);
        Journal przeglad = journal("Przegląd Testowy", "baztech", "bwmeta1.element.przeglad", JournalStatus.IMPORTED);
        // A PROPOSED journal is expected to get no articles from the bulk import.
        Journal proposed = journal("Acta Testowa", "bazekon", "bwmeta1.element.acta", JournalStatus.PROPOSED);
        // Its database is not configured, so the bulk import gets no articles for it. The
        // single-journal import must throw ServiceException.
        Journal unknownDb = journal("Acta Testowa", "nieznana", "bwmeta1.element.acta", JournalStatus.NOT_YET_IMPORTED);

        importService.importAllArticles();

        // przeglad is already IMPORTED yet still receives articles; the status only decides the
        // transition, not whether articles are imported.
        assertThat(articleIds(publicationService.findJournal(zeszyty.getId()).get()))
                .containsExactly("bwmeta1.element.zeszyty-a1");
        assertThat(articleIds(publicationService.findJournal(przeglad.getId()).get()))
                .containsExactly("bwmeta1.element.przeglad-a1");
        assertThat(articleIds(publicationService.findJournal(proposed.getId()).get())).isEmpty();
        assertThat(articleIds(publicationService.findJournal(unknownDb.getId()).get())).isEmpty();
        assertThatThrownBy(() -> importService.importJournalArticles(unknownDb)).isInstanceOf(ServiceException.class);
    }

    @Test
    public void shouldProposeYaddaJournalOnlyForOneMatchingIssn() throws Exception {
        Path twin = records.resolve("bazekon/twin.xml");
        // Adds another journal-level record with ISSN 1234-5679. With it in place, the journal
        // with that ISSN is expected to get no proposal, while 2345-6787 expects one and 0000-0019
        // has no match.
        Files.write(twin, ("<bwmeta version=\"2.2\"><element id=\"bwmeta1.element.twin\"><name>Bliźniak</name>"
                + "<issn>1234-5679</issn><hierarchy class=\"bwmeta1.hierarchy-class.hierarchy_Journal\""
                + " level=\"bwmeta1.level.hierarchy_Journal_Journal\"/></element></bwmeta>").getBytes("UTF-8"));
        Journal one = notMonitored("2345-6787");
        Journal two = notMonitored("1234-5679");
        Journal none = notMonitored("0000-0019");
        try {
            importService.importYaddaJournals();
        } finally {
            // The added record is deleted in finally so later tests see the original files.
            Files.delete(twin);
        }

        // Only the journal with a single matching ISSN gets a yaddaId and the PROPOSED status.
        assertThat(publicationService.findJournal(one.getId()).get())
                .extracting(Journal::getYaddaId, Journal::getJournalStatus)
                .containsExactly("bwmeta1.element.zeszyty", JournalStatus.PROPOSED);
        for (Journal journal : Arrays.asList(two, none)) {
            // Journals with two matches or none keep a null yaddaId and stay MISSING.
            assertThat(publicationService.findJournal(journal.getId()).get())
                    .extracting(Journal::getYaddaId, Journal::getJournalStatus)
                    .containsExactly(null, JournalStatus.MISSING);
        }
    }

    /**
     * Returns the saved journal, whose id the later lookups use; every journal gets the same
     * agreement date in 2015.
     */
    private Journal journal(String title, String yaddaDb, String yaddaId, JournalStatus journalStatus) {
        Journal journal = new Journal();
        journal.setTitle(title);
        journal.setYaddaDb(yaddaDb);
        journal.setYaddaId(yaddaId);
        journal.setJournalStatus(journalStatus);
        journal.setAgreementDate(LocalDate.of(2015, 1, 1));
        return publicationService.save(journal);
    }

    private Journal notMonitored(String issn) {
        // Starts with no yaddaId and MISSING, then is saved again with an ISSN and NOT_MONITORED.
        Journal journal = journal("Czasopismo spoza Yaddy", "bazekon", null, JournalStatus.MISSING);
        journal.setIssn(issn);
        journal.setStatus(PublicationStatus.NOT_MONITORED);
        return publicationService.save(journal);
    }

    /**
     * Walks the journal and its descendants, keeping the yaddaIds of Article nodes only, so years
     * and issues are left out.
     */
    private static List<String> articleIds(Journal journal) {
        List<String> ids = new ArrayList<>();
        journal.forDescendantsAndPublication(p -> {
            if (p instanceof Article) {
                ids.add(p.getYaddaId());
            }
        });
        return ids;
    }
}
