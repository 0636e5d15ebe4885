/*
 * Unchecked exception that carries a message. Its @ResponseStatus annotation makes Spring MVC
 * answer with HTTP 404 when a handler throws it and nothing catches it.
 */
package pl.edu.sybeto.ftm.webapp.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class ResourceNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 3417567517788034477L;

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
