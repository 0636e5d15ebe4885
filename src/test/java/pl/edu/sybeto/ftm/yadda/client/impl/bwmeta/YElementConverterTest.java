/*
 * Reads the sample record files of the bazekon folder as text and feeds them to
 * YElementConverter.fromReader, then checks the YElement it yields. The cases cover records in
 * three bwmeta versions, ancestor and content lookups through YModelUtils, broken or unsupported
 * input giving an empty result, and where a year ancestor's publication year comes from.
 */
package pl.edu.sybeto.ftm.yadda.client.impl.bwmeta;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Optional;

import org.junit.Test;

import pl.edu.sybeto.ftm.yadda.client.YaddaHierarchyLevel;
import pl.edu.sybeto.ftm.yadda.client.utils.YModelUtils;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;

public class YElementConverterTest {

    private final YElementConverter converter = new YElementConverter();

    @Test
    public void shouldReadRecordsOfEveryVersion() throws IOException {
        // acta-a1 is in bwmeta 2.2, acta-a2 in 2.1 and acta-a3 in 2.0
        assertThat(read(record("acta-a1"))).isPresent();
        assertThat(read(record("acta-a2"))).isPresent();
        YElement article = read(record("acta-a3")).get();

        assertThat(article.getId()).isEqualTo("bwmeta1.element.acta-a3");
        assertThat(YModelUtils.getName(article)).isEqualTo("Polityka fiskalna");
        // The NUMBER ancestor's yadda id is the element id of the issue the article sits in.
        assertThat(YModelUtils.yaddaId(YModelUtils.getAncestor(article, YaddaHierarchyLevel.NUMBER)))
                .contains("bwmeta1.element.acta-2019-12-2");
        // The casts follow the record's nesting: the first content entry must be a directory, and
        // its first entry a file.
        YContentDirectory directory = (YContentDirectory) article.getContents().get(0);
        assertThat(((YContentFile) directory.getEntries().get(0)).getLocations())
                .containsExactly("local://bazekon/acta-a3.pdf");
    }

    @Test
    public void shouldRejectMalformedRecordAndUnknownVersion() throws IOException {
        String record = record("acta-a1");
        // Cutting the record in half leaves malformed XML, and version 1.0 is not one the
        // converter reads. Both must give an empty result rather than throw.
        assertThat(read(record.substring(0, record.length() / 2))).isEmpty();
        assertThat(read(record.replace("<bwmeta version=\"2.2\">", "<bwmeta version=\"1.0\">"))).isEmpty();
    }

    @Test
    public void shouldGiveYearFromDatesOrFromName() throws IOException {
        // acta-2019 is "Rocznik XII", published 2019 and printed 2020; acta-2018 is "Rok 2018"
        assertThat(year("acta-a1")).contains(2019);
        // For acta-a1 the expected year is the published 2019, not the 2020 printing.
        assertThat(year("acta-a4")).contains(2018);
        // acta-a5 has no YEAR ancestor, so the lookup gives an empty Optional rather than null.
        assertThat(YModelUtils.getAncestor(read(record("acta-a5")).get(), YaddaHierarchyLevel.YEAR)).isEmpty();
    }

    private Optional<Integer> year(String name) throws IOException {
        // get() fails the test if the record has no YEAR ancestor; the publication year itself may
        // still come back empty.
        YAncestor year = YModelUtils.getAncestor(read(record(name)).get(), YaddaHierarchyLevel.YEAR).get();
        return YModelUtils.getPublicationYear(year);
    }

    private Optional<YElement> read(String xml) {
        return converter.fromReader(new StringReader(xml));
    }

    private static String record(String name) throws IOException {
        // The path is relative, so it resolves against the tests' working directory. UTF-8
        // decoding keeps non-ASCII letters in names intact.
        return new String(Files.readAllBytes(Paths.get("stubs/yadda-records/bazekon", name + ".xml")),
                StandardCharsets.UTF_8);
    }

}
