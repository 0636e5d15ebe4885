/*
 * Finds @ResponseStatus on the exception's class, its superclasses or meta-annotations, and
 * returns its status for both exception handlers that extend this class; without one the status is
 * 500 Internal Server Error.
 */
package pl.edu.sybeto.ftm.webapp;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

class AbstractExceptionHandler {

    protected HttpStatus resolveAnnotatedResponseStatus(Exception exception) {
        ResponseStatus annotation = AnnotatedElementUtils.findMergedAnnotation(exception.getClass(), ResponseStatus.class);
        return (annotation != null) ? annotation.value() : HttpStatus.INTERNAL_SERVER_ERROR;
    }
}
