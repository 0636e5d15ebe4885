/*
 * Declares a GET call whose result is produced by the caller's response handler.
 */
package pl.edu.sybeto.ftm.yadda.client.impl.http;

import org.apache.http.client.ResponseHandler;

public interface Http {

    <T> T get(String url, ResponseHandler<T> responseHandler);

}
