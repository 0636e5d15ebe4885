/*
 * Turns a bwmeta XML stream into one YElement. The whole input is read into a string and then
 * parsed with readers for bwmeta 2.2, 2.1 and 2.0, in that order. The result is accepted only when
 * it holds exactly one object that is a YElement. A read error, XML that no version accepts, or
 * unexpected content yields empty, with a log entry.
 */
package pl.edu.sybeto.ftm.yadda.client.impl.bwmeta;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.general.MetadataTransformers;
import pl.edu.sybeto.model.transformers.MetadataFormat;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.model.transformers.bwmeta.CommonBwmetaTransformerConstants;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;

@Component
public class YElementConverter {

  private static final Logger log = LoggerFactory.getLogger(YElementConverter.class);
  
  /**
   * List order sets preference: the stream is lazy and ends at findFirst, so older formats are
   * tried only when the newer ones reject the XML.
   */
  private static final List<MetadataReader<YExportable>> parsers = Arrays.asList(
      bwmetaReader(CommonBwmetaTransformerConstants.BWMETA_2_2),
      bwmetaReader(CommonBwmetaTransformerConstants.BWMETA_2_1),
      bwmetaReader(CommonBwmetaTransformerConstants.BWMETA_2_0)
  );

  private static MetadataReader<YExportable> bwmetaReader(MetadataFormat format) {
    return MetadataTransformers.BTF.getReader(format, BwmetaTransformerConstants.Y);
  }
  
  public Optional<YElement> fromReader(Reader reader) {
    return toString(reader).flatMap(this::parse).flatMap(this::getSingleYElement);
  }
  
  /**
   * The reader is consumed fully, so the XML must fit in memory; an IOException is logged and
   * becomes empty.
   */
  private Optional<String> toString(Reader reader) {
    try {
      return Optional.of(CharStreams.toString(reader));
    } catch (IOException e) {
      log.error("Could not read input stream", e);
      return Optional.empty();
    }
  }
  
  // tries each bwmeta version in order and keeps the first successful parse
  private Optional<List<YExportable>> parse(String xml) {
    return parsers.stream()
        .map(parser -> parse(parser, xml))
        .filter(Optional::isPresent)
        .map(Optional::get)
        .findFirst();
  }
  
  /**
   * Only TransformationException is caught, and it is logged at debug level because one version
   * failing is expected when another matches; any other exception propagates out of fromReader.
   */
  private Optional<List<YExportable>> parse(MetadataReader<YExportable> parser, String xml) {
    try {
      return Optional.of(parser.read(xml));
    } catch (TransformationException e) {
      log.debug("Bwmeta parser {} failed to parse bwmeta XML: {}", parser.getSourceFormat(), e.getMessage());
      return Optional.empty();
    }
  }
  
  /**
   * For example, a parse returning two objects, or one object that is not a YElement, logs a
   * warning and yields empty.
   */
  private Optional<YElement> getSingleYElement(List<YExportable> parsed) {
    YElement result = null;
    if (parsed.size() == 1) {
      YExportable exportable = parsed.get(0);
      if (parsed.get(0) instanceof YElement) {
        result = (YElement) parsed.get(0);
      } else {
        log.warn("Unexpected YExportable type: {}", exportable.getClass());
      }
    } else {
      log.warn("Unexpected number of bwmeta objects: {}", parsed.size());
    }
    return Optional.ofNullable(result);
  }

}
