/*
 * Reads a single bwmeta record by building its URL from the id and fetching it over HTTP, with the
 * shared response handler turning the body into an optional YElement.
 */
package pl.edu.sybeto.ftm.yadda.client.impl.bwmeta;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ftm.tool.BwmetaUrlPattern;
import pl.edu.sybeto.ftm.yadda.client.bwmeta.BwmetaClient;
import pl.edu.sybeto.ftm.yadda.client.impl.http.Http;
import pl.edu.sybeto.ftm.yadda.client.impl.http.ResponseReaderHandler;
import pl.edu.sybeto.model.bwmeta.y.YElement;

public class BwmetaClientImpl implements BwmetaClient {
  
  private static final Logger log = LoggerFactory.getLogger(BwmetaClientImpl.class);

  private final Http http;
  
  private final ResponseReaderHandler<Optional<YElement>> responseHandler;
  
  private final BwmetaUrlPattern urlPattern;

  public BwmetaClientImpl(Http http,
      ResponseReaderHandler<Optional<YElement>> responseHandler, BwmetaUrlPattern urlPattern) {
    this.http = http;
    this.responseHandler = responseHandler;
    this.urlPattern = urlPattern;
  }

  @Override
  public Optional<YElement> readYElement(String yaddaId) {
    // The id is handed to the pattern unchanged, and the pattern alone decides the address.
    String url = urlPattern.getUrl(yaddaId);
    // A response without a body gives null from the handler; it counts as an empty result.
    Optional<YElement> result = Optional.ofNullable(http.get(url, responseHandler)).orElse(Optional.empty());
    // A missing body and a failed parse both end up here, so a warning is logged for either before
    // empty is returned.
    if (!result.isPresent()) {
      log.warn("Could not read Yadda object {}", yaddaId);
    }
    return result;
  }

}
