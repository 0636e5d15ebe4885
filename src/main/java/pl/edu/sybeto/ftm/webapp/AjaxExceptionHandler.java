/*
 * Turns any exception thrown by a controller that carries @ResponseBody into a response entity
 * that holds the exception message, with the status from the inherited @ResponseStatus lookup. Its
 * order of 1 puts it ahead of GlobalExceptionHandler (order 2), so those controllers get a data
 * body rather than a forwarded error page.
 */
package pl.edu.sybeto.ftm.webapp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice(annotations = ResponseBody.class)
@Order(value = 1)
class AjaxExceptionHandler extends AbstractExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(AjaxExceptionHandler.class);

    /**
     * Response body. Its getter exposes errorMsg to the message converters, and the private
     * constructor keeps creation inside the handler.
     */
    public static class ExceptionInfo {
	private final String errorMsg;

	private ExceptionInfo(String errorMsg) {
	    this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
	    return errorMsg;
	}
    }

    @ExceptionHandler(value = Exception.class)
    public ResponseEntity<ExceptionInfo> handleError(Exception exception, Model model) throws Exception {
	log.error("uncaught error during AJAX request - " + exception.getMessage(), exception);
	// getMessage may be null, and errorMsg is then null as well.
	ExceptionInfo info = new ExceptionInfo(exception.getMessage());
	HttpStatus status = resolveAnnotatedResponseStatus(exception);
	return new ResponseEntity<ExceptionInfo>(info, status);
    }

}
