/*
 * Runs the Yadda client over HTTP against a server started by YaddaServer once before all tests
 * and stopped after them. yaddaClient() turns the server's port and a database name into a
 * YaddaDatabase URL, then builds a client from that database's opensearch URL and bwmeta pattern.
 * The tests page through search results or read single records. One test starts its own server
 * that answers without a body.
 */
package pl.edu.sybeto.ftm.yadda.client.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.google.common.collect.Lists;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;
import pl.edu.sybeto.ftm.tool.BwmetaUrlPattern;
import pl.edu.sybeto.ftm.yadda.YaddaClientConfiguration;
import pl.edu.sybeto.ftm.yadda.client.YaddaClient;
import pl.edu.sybeto.ftm.yadda.client.YaddaClientFactory;
import pl.edu.sybeto.ftm.yadda.client.YaddaHierarchyLevel;
import pl.edu.sybeto.ftm.yadda.client.bwmeta.BwmetaClientFactory;
import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchQuery;
import pl.edu.sybeto.ftm.yadda.client.opensearch.YaddaResult;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import stubs.YaddaServer;

/**
 * Reads the sample records of stubs/yadda-records through the Yadda stand-in on a free port.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = YaddaClientConfiguration.class)
public class YaddaClientImplTest {

    private static HttpServer server;

    @Autowired
    private YaddaClientFactory yaddaClientFactory;

    @Autowired
    private BwmetaClientFactory bwmetaClientFactory;

    @BeforeClass
    public static void startServer() {
        server = YaddaServer.start(0, Paths.get("stubs/yadda-records"));
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void shouldReadAllArticlesOfJournalPageByPage() {
        // five articles in pages of two
        OpensearchQuery query = OpensearchQuery.builder().withPageSize(2)
                .inJournalQuery("bwmeta1.element.acta", YaddaHierarchyLevel.ARTICLE);
        // Copying the iterable drains it. Five ids in order, from pages of two, means three pages
        // (2, 2, 1) were read with no gaps or repeats.
        List<YElement> articles = Lists.newArrayList(yaddaClient("bazekon").iterateYElements(query));
        assertThat(articles).extracting(YElement::getId).containsExactly("bwmeta1.element.acta-a1",
                "bwmeta1.element.acta-a2", "bwmeta1.element.acta-a3", "bwmeta1.element.acta-a4",
                "bwmeta1.element.acta-a5");
    }

    @Test
    public void everyPageOfAJournalsArticlesAsksOnlyForTheType() {
        OpensearchQuery query = OpensearchQuery.builder().withPageSize(2)
                .inJournalQuery("bwmeta1.element.acta", YaddaHierarchyLevel.ARTICLE);
        // All five results from pages of two must carry a type and an empty title list.
        assertThat(Lists.newArrayList(yaddaClient("bazekon").iterate(query))).hasSize(5)
                .allMatch(result -> result.getType() != null && result.getTitle().isEmpty());
    }

    @Test
    public void recordAnsweredWithoutBodyIsEmpty() throws Exception {
        // A separate server on the loopback address, with port 0 so the system picks a free one,
        // and a backlog of 0 to take the default.
        HttpServer noBody = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noBody.createContext("/", exchange -> {
            // A length of -1 sends headers only, so the client gets a 204 response with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        noBody.start();
        try {
            // Points the bwmeta client at this server. An answer with no body must give an empty
            // result rather than an exception.
            BwmetaUrlPattern pattern = new BwmetaUrlPattern("http://localhost:" + noBody.getAddress().getPort() + "/api/bwmeta/{ID}");
            assertThat(bwmetaClientFactory.bwmetaClient(pattern).readYElement("bwmeta1.element.acta")).isEmpty();
        } finally {
            noBody.stop(0);
        }
    }

    @Test
    public void shouldReadJournalsWithTitlesAndIssns() {
        // Pages of one item each, so reading both journals needs more than one page.
        OpensearchQuery query = OpensearchQuery.builder().withPageSize(1).journalsQuery();
        List<YaddaResult> journals = Lists.newArrayList(yaddaClient("bazekon").iterate(query));
        assertThat(journals).extracting(YaddaResult::getId)
                .containsExactly("bwmeta1.element.acta", "bwmeta1.element.zeszyty");
        // A result can hold several titles, and this journal's two must come back in this order.
        assertThat(journals.get(0).getTitle()).containsExactly("Acta Testowa", "Acta Test.");
        assertThat(journals.get(0).getIssn()).containsExactly("1234-5679");
    }

    /**
     * The database name becomes the path segment after the shared server's port. YaddaDatabase
     * derives both the opensearch URL and the bwmeta URL pattern from that one URL.
     */
    private YaddaClient yaddaClient(String name) {
        YaddaDatabase database = new YaddaDatabase();
        database.setUrl("http://localhost:" + server.getAddress().getPort() + "/" + name);
        return yaddaClientFactory.yaddaClient(database.getOpensearchUrl(), database.getBwmetaUrlPattern());
    }

}
