/*
 * Builds YaddaClient instances as a Spring component: each call pairs a search client made by the
 * opensearch factory for the given URL with a bwmeta reader made by the bwmeta factory for the
 * given pattern.
 */
package pl.edu.sybeto.ftm.yadda.client.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.tool.BwmetaUrlPattern;
import pl.edu.sybeto.ftm.yadda.client.YaddaClient;
import pl.edu.sybeto.ftm.yadda.client.YaddaClientFactory;
import pl.edu.sybeto.ftm.yadda.client.bwmeta.BwmetaClientFactory;
import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchClientFactory;

@Component
public class YaddaClientFactoryImpl implements YaddaClientFactory {
  
  /**
   * Both factories are set only by the constructor and kept for the component's whole lifetime.
   */
  private BwmetaClientFactory bwmetaClientFactory;
  private OpensearchClientFactory opensearchClientFactory;
  
  /**
   * Spring supplies both factories through this constructor when it creates the component.
   */
  @Autowired
  public YaddaClientFactoryImpl(BwmetaClientFactory bwmetaFactory, OpensearchClientFactory opensearchFactory) {
    this.bwmetaClientFactory = bwmetaFactory;
    this.opensearchClientFactory = opensearchFactory;
  }

  @Override
  public YaddaClient yaddaClient(String opensearchUrl, BwmetaUrlPattern bwmetaUrlPattern) {
    // Every call builds a new pair of opensearch and bwmeta clients. Nothing is cached, so clients
    // made for different URLs share no state.
    return new YaddaClientImpl(
        opensearchClientFactory.opensearchClient(opensearchUrl),
        bwmetaClientFactory.bwmetaClient(bwmetaUrlPattern)
    );
  }
}
