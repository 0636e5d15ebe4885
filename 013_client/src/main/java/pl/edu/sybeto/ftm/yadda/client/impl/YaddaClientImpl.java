/*
 * Turns an OpenSearch query into Iterables over search results, paged through the OpenSearch
 * client. It can also turn each result's id into a YElement read through the bwmeta client. The
 * YElement sequence is built on top of the result sequence. Results whose element cannot be read
 * are dropped.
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
        // Each call to iterator() builds a fresh paged iterator, so the returned Iterable can be
        // looped more than once, and each pass reruns the search from the first page.
        return () -> opensearchIterator(query);
    }

    @Override
    public Iterable<YElement> iterateYElements(OpensearchQuery query) throws YaddaClientException {
        return () -> yElementIterator(query);
    }

    /**
     * Returns null when the bwmeta client finds nothing for the result's id; yElementIterator
     * removes those nulls.
     */
    private YElement getYElement(YaddaResult yaddaResult) {
        String yaddaId = yaddaResult.getId();
        Optional<YElement> result = bwmetaClient.readYElement(yaddaId);
        return result.orElse(null);
    }

    private Iterator<YaddaResult> opensearchIterator(OpensearchQuery query) {
        // PageIterator gets three steps: run the query, with a null response wrapped as empty;
        // build the next query only while the response reports another page; and expose each
        // page's results as an iterator.
        return new PageIterator<>(query, q -> Optional.ofNullable(opensearchClient.search(q)),
                (q, results) -> results.hasNextPage() ? Optional.of(q.nextPage()) : Optional.empty(),
                results -> results.getResults().iterator()
        );
    }

    private Iterator<YElement> yElementIterator(OpensearchQuery query) {
        Iterator<YaddaResult> resultIterator = opensearchIterator(query);
        Iterator<YElement> yElementIterator = Iterators.transform(resultIterator, this::getYElement);
        // Guava's transform is lazy, so each YElement is read only as the caller advances, and the
        // filter can make this sequence shorter than the search results.
        return Iterators.filter(yElementIterator, element -> element != null);
    }

}
