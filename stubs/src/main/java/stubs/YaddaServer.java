// Stand-in for the outside Yadda repository: serves its opensearch search and its bwmeta records
// from a folder of record files, one subfolder per database.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each subfolder of the records folder is a database at {@code http://localhost:<port>/<folder>},
 * each {@code *.xml} file in it a bwmeta record (the format of the bwmeta model stand-in; a journal
 * also has {@code issn} children). It answers
 * <ul>
 * <li>{@code GET /<db>/api/search?format=xml&startIndex=N&count=M&rf=TITLE,ISSN,TYPE&q=<cql>},
 * where the CQL is {@code level=<level>}, optionally preceded by {@code journalExtId=<id> and }:
 * {@code <results total="T" startIndex="N"><result><id/><type/><title/>...<issn/>...</result>...</results>}
 * with the records in id order;</li>
 * <li>{@code GET /<db>/api/bwmeta/<id>}: the record's file, 404 for an unknown id;</li>
 * <li>{@code GET /<db>/element/<id>}, the record's document page: the same file.</li>
 * </ul>
 * Records are read anew for every request.
 */
public class YaddaServer {

    /**
     * Serves HTTP requests from a folder of bwmeta record files. handle routes each request by its
     * path. records parses every xml file of a database folder into Record objects, and search
     * filters, sorts and pages them into an XML result list. A bwmeta or element request gets the
     * record's file bytes unchanged. Nothing is cached, so each request parses every file of its
     * database again.
     */
    private static final String JOURNAL_HIERARCHY = "bwmeta1.hierarchy-class.hierarchy_Journal";

    private static final String JOURNAL_LEVEL = "bwmeta1.level.hierarchy_Journal_Journal";

    /**
     * Arguments: port (default 8090) and records folder (default stubs/yadda-records).
     */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path recordsDir = Paths.get(args.length > 1 ? args[1] : "stubs/yadda-records");
        start(port, recordsDir);
        System.out.println("Yadda stand-in serves " + recordsDir.toAbsolutePath() + " at http://localhost:" + port + "/<db>");
    }

    /**
     * Starts serving on the loopback address; port 0 takes a free port (see getAddress()).
     */
    public static HttpServer start(int port, Path recordsDir) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", exchange -> handle(exchange, recordsDir));
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange exchange, Path recordsDir) throws IOException {
        try {
            // "", db, "api", "search" or "bwmeta/<id>"; a document page is read as its bwmeta
            String[] path = exchange.getRequestURI().getPath().replaceFirst("^(/[^/]+)/element/", "$1/api/bwmeta/")
                    .split("/", 4);
            Path dbDir = path.length == 4 && path[2].equals("api") ? recordsDir.resolve(path[1]) : null;
            if (dbDir != null && Files.isDirectory(dbDir) && path[3].equals("search")) {
                send(exchange, 200, search(records(dbDir), query(exchange.getRequestURI().getRawQuery())));
            } else if (dbDir != null && Files.isDirectory(dbDir) && path[3].startsWith("bwmeta/")) {
                String id = path[3].substring("bwmeta/".length());
                Optional<Record> record = records(dbDir).stream().filter(r -> r.id.equals(id)).findFirst();
                if (record.isPresent()) {
                    send(exchange, 200, Files.readAllBytes(record.get().file));
                } else {
                    send(exchange, 404, ("No record " + id).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] search(List<Record> records, Map<String, String> query) throws XMLStreamException {
        Map<String, String> conditions = new HashMap<>();
        // Only equality conditions joined by the exact text " and " are understood, which is far
        // less than CQL allows. A condition without = throws ArrayIndexOutOfBoundsException and a
        // missing q throws NullPointerException, and handle answers both with 500.
        for (String condition : query.get("q").split(" and ")) {
            String[] fieldValue = condition.split("=", 2);
            conditions.put(fieldValue[0].trim(), fieldValue[1].trim());
        }
        List<Record> hits = records.stream()
                .filter(r -> r.level.equals(conditions.get("level")))
                .filter(r -> !conditions.containsKey("journalExtId") || conditions.get("journalExtId").equals(r.journalId))
                .sorted(Comparator.comparing(r -> r.id))
                .collect(Collectors.toList());
        int startIndex = Integer.parseInt(query.get("startIndex"));
        int count = Integer.parseInt(query.get("count"));
        List<String> fields = query.containsKey("rf") ? Arrays.asList(query.get("rf").split(",")) : new ArrayList<>();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
        xml.writeStartDocument("UTF-8", "1.0");
        xml.writeStartElement("results");
        xml.writeAttribute("total", String.valueOf(hits.size()));
        xml.writeAttribute("startIndex", String.valueOf(startIndex));
        // Both ends are clamped to the hit count. With 5 hits, startIndex=4 and count=10 gives the
        // one hit at index 4, and startIndex=7 gives an empty page while total still says 5.
        for (Record hit : hits.subList(Math.min(startIndex, hits.size()), Math.min(startIndex + count, hits.size()))) {
            xml.writeStartElement("result");
            writeElements(xml, "id", Stream.of(hit.id));
            if (fields.contains("TYPE")) {
                writeElements(xml, "type", Stream.of(hit.level));
            }
            if (fields.contains("TITLE")) {
                writeElements(xml, "title", hit.titles.stream());
            }
            if (fields.contains("ISSN")) {
                writeElements(xml, "issn", hit.issns.stream());
            }
            xml.writeEndElement();
        }
        xml.writeEndElement();
        xml.writeEndDocument();
        xml.close();
        return out.toByteArray();
    }

    private static void writeElements(XMLStreamWriter xml, String name, Stream<String> values) throws XMLStreamException {
        for (String value : (Iterable<String>) values::iterator) {
            xml.writeStartElement(name);
            xml.writeCharacters(value);
            xml.writeEndElement();
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> result = new HashMap<>();
        for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = parameter.split("=", 2);
            result.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type",
                (status == 200 ? "application/xml" : "text/plain") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<Record> records(Path dbDir) throws Exception {
        List<Record> result = new ArrayList<>();
        try (Stream<Path> files = Files.list(dbDir)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                result.add(new Record(file));
            }
        }
        return result;
    }

    /**
     * What a search needs of a record file.
     */
    private static class Record {

        final Path file;

        final String id;

        final String level;

        /**
         * The journal's own id for a journal, else its journal ancestor's identity.
         */
        final String journalId;

        final List<String> titles = new ArrayList<>();

        final List<String> issns = new ArrayList<>();

        Record(Path file) throws Exception {
            Element element = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile())
                    .getElementsByTagName("element").item(0);
            this.file = file;
            this.id = element.getAttribute("id");
            String level = "";
            String journalId = null;
            for (Element hierarchy : children(element, "hierarchy")) {
                if (hierarchy.getAttribute("class").equals(JOURNAL_HIERARCHY)) {
                    level = hierarchy.getAttribute("level");
                    // If several hierarchies carry the journal class, the last one sets level and
                    // journalId.
                    journalId = level.equals(JOURNAL_LEVEL) ? id : children(hierarchy, "ancestor").stream()
                            .filter(a -> a.getAttribute("level").equals(JOURNAL_LEVEL))
                            .map(a -> a.getAttribute("identity")).findFirst().orElse(null);
                }
            }
            this.level = level;
            this.journalId = journalId;
            children(element, "name").forEach(name -> titles.add(name.getTextContent().trim()));
            children(element, "issn").forEach(issn -> issns.add(issn.getTextContent().trim()));
        }

        private static List<Element> children(Element parent, String tagName) {
            List<Element> result = new ArrayList<>();
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && node.getNodeName().equals(tagName)) {
                    result.add((Element) node);
                }
            }
            return result;
        }
    }

}
