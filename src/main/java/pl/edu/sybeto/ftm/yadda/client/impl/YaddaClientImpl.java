/*
 * Combines an Opensearch client and a bwmeta client into lazy result streams. Searches run page by
 * page, and each page's query is derived from the previous one. The YElement stream fetches one
 * bwmeta record per search result as the caller advances, dropping those that fail. Both Iterables
 * are lambdas, so no search is issued until iterator() is called, and each call starts a new
 * search from the given query.
 */
package pl.edu.sybeto.ftm.yadda.client.impl;

import com.google.common.collect.Iterators;

import java.util.Iterator;
import java.util.Optional;

import pl.edu.sybeto.ftm.tool.PageIterator;
import pl.edu.sybeto.ftm.yadda.client.YaddaClient;
import pl.edu.sybeto.ftm.yadda.client.YaddaClientException;
import pl.edu.sybeto.ftm.yadda.client.bwmeta.BwmetaClient;
import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchClient;
import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchQuery;
import pl.edu.sybeto.ftm.yadda.client.opensearch.YaddaResult;
import pl.edu.sybeto.ftm.yadda.client.opensearch.YaddaResults;
import pl.edu.sybeto.model.bwmeta.y.YElement;

public class YaddaClientImpl implements YaddaClient {
  
  private OpensearchClient opensearchClient;
  
  private BwmetaClient bwmetaClient;

  public YaddaClientImpl(OpensearchClient opensearchClient, BwmetaClient bwmetaClient) {
    this.bwmetaClient = bwmetaClient;
    this.opensearchClient = opensearchClient;
  }
  
  @Override
  public Iterable<YaddaResult> iterate(OpensearchQuery query) throws YaddaClientException {
    return () -> opensearchIterator(query);
  }

  @Override
  public Iterable<YElement> iterateYElements(OpensearchQuery query) throws YaddaClientException {
    return () -> yElementIterator(query);
  }
  
  /**
   * Returns null rather than empty so the Guava transform can pass misses on to the null filter
   * below.
   */
  private YElement getYElement(YaddaResult yaddaResult) {
    String yaddaId = yaddaResult.getId();
    Optional<YElement> result = bwmetaClient.readYElement(yaddaId);
    return result.orElse(null);
  }

  /**
   * The first lambda fetches a page and treats a null search response as no page. The second asks
   * for the next query only while the current page reports another. The third exposes that page's
   * records.
   */
  private Iterator<YaddaResult> opensearchIterator(OpensearchQuery query) {
    return new PageIterator<YaddaResult, OpensearchQuery, YaddaResults>(
        query,
        q -> Optional.ofNullable(opensearchClient.search(q)),
        (q, results) ->
          results.hasNextPage() ? Optional.of(q.nextPage()) : Optional.empty(),
        results -> results.getResults().iterator()
    );
  }
  
  private Iterator<YElement> yElementIterator(OpensearchQuery query) {
    Iterator<YaddaResult> resultIterator = opensearchIterator(query);
    Iterator<YElement> yElementIterator = Iterators.transform(resultIterator, this::getYElement);
    // skip results whose bwmeta could not be read
    return Iterators.filter(yElementIterator, y -> y != null);
  }
  

}
