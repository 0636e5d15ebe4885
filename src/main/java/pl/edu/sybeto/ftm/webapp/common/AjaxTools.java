/*
 * Writes AJAX replies straight to the servlet response. respond sets the JSON content type and
 * UTF-8, then either serializes the data with Gson and sets 200, or sets 500 with no body.
 */
package pl.edu.sybeto.ftm.webapp.common;

import com.google.gson.Gson;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class AjaxTools {

    public void respond(boolean updated, HttpServletResponse response) throws IOException {
        // Passes an empty string as the data, so a successful reply still has a JSON body.
        respond(updated, response, "");
    }

    public void respond(boolean updated, HttpServletResponse response, Object data) throws IOException {
        setUpResponse(response);
        if (updated) {
            // writeData closes the writer, so nothing further can be printed to the body after
            // this call.
            writeData(response, data);
            respondOk(response);
        } else { // not updated
            respondError(response);
        }
    }

    public void setUpResponse(HttpServletResponse response) {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
    }

    public void writeData(HttpServletResponse response, Object data) throws IOException {
        // A new Gson is built on every call; null data is serialized as the JSON literal null.
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        response.getWriter().print(jsonString);
        response.getWriter().close();
    }

    public void respondError(HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }

    public void respondOk(HttpServletResponse response) throws IOException {
        response.setStatus(HttpServletResponse.SC_OK);
    }
}
