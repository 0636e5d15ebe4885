// Stand-in for the maker's bwmeta model library, which no registry serves: the reader of one
// version of a plain bwmeta-like XML record format.
package pl.edu.sybeto.model.transformers.bwmeta.y;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.transformers.MetadataFormat;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Reads documents of one version of this format, each a YElement per {@code element}:
 *
 * <pre>
 * &lt;bwmeta version="2.2"&gt;
 *   &lt;element id="bwmeta1.element.a1"&gt;
 *     &lt;name&gt;Default name&lt;/name&gt;  (the first name is the default one)
 *     &lt;date type="published" year="2019"/&gt;
 *     &lt;hierarchy class="bwmeta1.hierarchy-class.hierarchy_Journal" level="bwmeta1.level.hierarchy_Journal_Article"&gt;
 *       &lt;ancestor level="bwmeta1.level.hierarchy_Journal_Year" identity="bwmeta1.element.y"&gt;
 *         &lt;name&gt;2019&lt;/name&gt; &lt;date type="published" year="2019"/&gt;
 *       &lt;/ancestor&gt;
 *     &lt;/hierarchy&gt;
 *     &lt;contents&gt;&lt;directory&gt;&lt;file&gt;&lt;location&gt;local://a1.pdf&lt;/location&gt;&lt;/file&gt;&lt;/directory&gt;&lt;/contents&gt;
 *   &lt;/element&gt;
 * &lt;/bwmeta&gt;
 * </pre>
 *
 * Other children (such as {@code issn}) are left to the repository.
 */
public class BwmetaReader<T> implements MetadataReader<T> {

    private final MetadataFormat format;

    private final Class<T> model;

    public BwmetaReader(MetadataFormat format, Class<T> model) {
        this.format = format;
        this.model = model;
    }

    @Override
    public MetadataFormat getSourceFormat() {
        return format;
    }

    @Override
    public List<T> read(String source) throws TransformationException {
        Element root = parse(source).getDocumentElement();
        String version = root.getAttribute("version");
        if (!"bwmeta".equals(root.getTagName()) || !format.getVersion().equals(version)) {
            throw new TransformationException("Not a " + format + " document: <" + root.getTagName()
                    + " version=\"" + version + "\">");
        }
        List<T> result = new ArrayList<>();
        try {
            for (Element element : children(root, "element")) {
                result.add(model.cast(element(element)));
            }
        } catch (NumberFormatException e) {
            throw new TransformationException("Invalid year: " + e.getMessage(), e);
        }
        return result;
    }

    private static Document parse(String source) throws TransformationException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // fails on malformed XML without printing the error
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(new InputSource(new StringReader(source)));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new TransformationException("Malformed XML: " + e.getMessage(), e);
        }
    }

    private static YElement element(Element element) {
        Map<String, YStructure> structures = new HashMap<>();
        for (Element hierarchy : children(element, "hierarchy")) {
            List<YAncestor> ancestors = new ArrayList<>();
            for (Element ancestor : children(hierarchy, "ancestor")) {
                ancestors.add(new YAncestor(ancestor.getAttribute("level"), ancestor.getAttribute("identity"),
                        defaultName(ancestor), dates(ancestor)));
            }
            structures.put(hierarchy.getAttribute("class"), new YStructure(hierarchy.getAttribute("level"), ancestors));
        }
        List<YContentEntry> contents = new ArrayList<>();
        for (Element entries : children(element, "contents")) {
            contents.addAll(entries(entries));
        }
        return new YElement(element.getAttribute("id"), defaultName(element), dates(element), structures, contents);
    }

    private static List<YContentEntry> entries(Element parent) {
        List<YContentEntry> result = new ArrayList<>();
        for (Element entry : children(parent, null)) {
            if (entry.getTagName().equals("directory")) {
                result.add(new YContentDirectory(entries(entry)));
            } else if (entry.getTagName().equals("file")) {
                List<String> locations = new ArrayList<>();
                children(entry, "location").forEach(location -> locations.add(location.getTextContent().trim()));
                result.add(new YContentFile(locations));
            }
        }
        return result;
    }

    private static YName defaultName(Element parent) {
        List<Element> names = children(parent, "name");
        return names.isEmpty() ? null : new YName(names.get(0).getTextContent().trim());
    }

    private static Map<String, YDate> dates(Element parent) {
        Map<String, YDate> result = new HashMap<>();
        for (Element date : children(parent, "date")) {
            result.put(date.getAttribute("type"), new YDate(Integer.parseInt(date.getAttribute("year"))));
        }
        return result;
    }

    /**
     * Child elements with the given tag name, or all of them for null.
     */
    private static List<Element> children(Element parent, String tagName) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (tagName == null || tagName.equals(node.getNodeName()))) {
                result.add((Element) node);
            }
        }
        return result;
    }

}
