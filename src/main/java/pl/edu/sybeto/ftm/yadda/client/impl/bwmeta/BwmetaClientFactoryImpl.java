/*
 * Spring component that creates bwmeta clients sharing one HTTP helper and one response handler,
 * so every client parses responses with the same converter.
 */
package pl.edu.sybeto.ftm.yadda.client.impl.bwmeta;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.tool.BwmetaUrlPattern;
import pl.edu.sybeto.ftm.yadda.client.bwmeta.BwmetaClient;
import pl.edu.sybeto.ftm.yadda.client.bwmeta.BwmetaClientFactory;
import pl.edu.sybeto.ftm.yadda.client.impl.http.Http;
import pl.edu.sybeto.ftm.yadda.client.impl.http.ResponseReaderHandler;
import pl.edu.sybeto.model.bwmeta.y.YElement;

@Component
public class BwmetaClientFactoryImpl implements BwmetaClientFactory {

  private final Http http;
  
  private final ResponseReaderHandler<Optional<YElement>> responseHandler;

  @Autowired
  public BwmetaClientFactoryImpl(Http http, YElementConverter converter) {
    this.http = http;
    // Wraps converter.fromReader, which turns a Reader into an optional YElement; it is built once
    // and passed to every client made below.
    this.responseHandler = new ResponseReaderHandler<>(converter::fromReader);
  }
  
  @Override
  public BwmetaClient bwmetaClient(BwmetaUrlPattern urlPattern) {
    return new BwmetaClientImpl(http, responseHandler, urlPattern);
  }

}
