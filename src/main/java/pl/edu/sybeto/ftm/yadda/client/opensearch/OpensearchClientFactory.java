/*
 * Declares creation of an Opensearch client bound to a given endpoint URL.
 */
package pl.edu.sybeto.ftm.yadda.client.opensearch;

public interface OpensearchClientFactory {

    OpensearchClient opensearchClient(String opensearchUrl);

}
