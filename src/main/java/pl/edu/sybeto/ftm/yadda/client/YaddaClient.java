/*
 * Defines the two search operations: one yields the raw Yadda results for an Opensearch query, the
 * other yields the YElement records read for those results.
 */
package pl.edu.sybeto.ftm.yadda.client;

import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchQuery;
import pl.edu.sybeto.ftm.yadda.client.opensearch.YaddaResult;
import pl.edu.sybeto.model.bwmeta.y.YElement;

public interface YaddaClient {
  
  Iterable<YaddaResult> iterate(OpensearchQuery query) throws YaddaClientException;
  
  Iterable<YElement> iterateYElements(OpensearchQuery query) throws YaddaClientException;

}
