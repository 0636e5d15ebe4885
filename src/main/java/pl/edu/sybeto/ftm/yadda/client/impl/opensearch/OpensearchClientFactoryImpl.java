/*
 * Creates Opensearch clients bound to a given endpoint URL. All of them share one HTTP component
 * and one response handler that parses result XML through YaddaResultsConverter.
 */
package pl.edu.sybeto.ftm.yadda.client.impl.opensearch;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.yadda.client.impl.http.Http;
import pl.edu.sybeto.ftm.yadda.client.impl.http.ResponseReaderHandler;
import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchClient;
import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchClientFactory;
import pl.edu.sybeto.ftm.yadda.client.opensearch.YaddaResults;

@Component
public class OpensearchClientFactoryImpl implements OpensearchClientFactory {

    private final Http http;

    private final ResponseReaderHandler<YaddaResults> responseHandler;

    @Autowired
    public OpensearchClientFactoryImpl(Http http, YaddaResultsConverter converter) {
        this.http = http;
        // The handler holds nothing but the converter, so one instance is built here and reused by
        // every client this factory creates.
        this.responseHandler = new ResponseReaderHandler<>(converter::fromReader);
    }

    @Override
    public OpensearchClient opensearchClient(String opensearchUrl) {
        // Each call returns a new client, and nothing is cached per URL.
        return new OpensearchClientImpl(http, responseHandler, opensearchUrl);
    }

}
