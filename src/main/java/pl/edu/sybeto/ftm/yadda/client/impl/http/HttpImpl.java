/*
 * Runs GET requests through an injected Apache HttpClient, lets the caller's handler turn each
 * response into a value, and converts I/O failures into the client's own exception.
 */
package pl.edu.sybeto.ftm.yadda.client.impl.http;

import java.io.IOException;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.yadda.client.YaddaClientException;

@Component
public class HttpImpl implements Http {

    private final CloseableHttpClient httpClient;

    @Autowired
    public HttpImpl(CloseableHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public <T> T get(String url, ResponseHandler<T> responseHandler) {
        try {
            HttpGet httpGet = new HttpGet(url);
            // This execute overload consumes the response and releases it once the handler
            // returns, so the handler must finish reading before that.
            return httpClient.execute(httpGet, responseHandler); 
        } catch (IOException e) {
            // Transport errors are IOExceptions, and so is the HttpResponseException that
            // AbstractResponseHandler raises for statuses of 300 and up, so both end here with the
            // URL in the message.
            throw new YaddaClientException("HTTP GET request failed: " + url, e);
        }
    }

}
