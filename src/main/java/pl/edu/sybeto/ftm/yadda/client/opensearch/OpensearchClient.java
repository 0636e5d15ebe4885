/*
 * Declares a search that runs one page of an Opensearch query and returns its parsed results.
 */
package pl.edu.sybeto.ftm.yadda.client.opensearch;

import pl.edu.sybeto.ftm.yadda.client.YaddaClientException;

public interface OpensearchClient {

    YaddaResults search(OpensearchQuery query)
            throws YaddaClientException;

}
