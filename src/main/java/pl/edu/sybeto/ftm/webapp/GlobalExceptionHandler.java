/*
 * Catches exceptions from any controller that AjaxExceptionHandler has not already handled, logs
 * each one with a short random id, puts that id in the model and forwards to an error page.
 * ResourceNotFoundException is the more specific match, so it gets the resource-not-found page,
 * and every other exception gets the general page. Both paths share handleError, which also sets
 * the response status from the exception's @ResponseStatus, or 500 if it has none.
 */
package pl.edu.sybeto.ftm.webapp;

import com.google.common.annotations.VisibleForTesting;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

import pl.edu.sybeto.ftm.webapp.common.UITools;
import pl.edu.sybeto.ftm.webapp.exception.ResourceNotFoundException;

@ControllerAdvice
@Order(value = 2)
class GlobalExceptionHandler extends AbstractExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @VisibleForTesting
    public static final String ML_EXCEPTION_ID = "exceptionId";
    private final UITools tools;

    @Autowired
    public GlobalExceptionHandler(UITools tools) {
	this.tools = tools;
    }

    @ExceptionHandler(value = ResourceNotFoundException.class)
    public String handleResourceNotFoundError(HttpServletResponse response, Exception exception, Model model) {
	handleError(response, exception, model);
	return tools.forward("/error/resourceNotFound");
    }

    @ExceptionHandler(value = Exception.class)
    public String defaultErrorHandler(HttpServletResponse response, Exception exception, Model model) throws Exception {
	handleError(response, exception, model);
	return tools.forward("/error/general");
    }

    private void handleError(HttpServletResponse response, Exception exception, Model model) {
	String exceptionId = exceptionId();
	log.error("uncaught exception (" + exceptionId + ") - " + exception.getMessage(), exception);
	model.addAttribute(ML_EXCEPTION_ID, exceptionId);
	response.setStatus(resolveAnnotatedResponseStatus(exception).value());
    }

    private String exceptionId() {
	// Six random letters and digits, such as "a7Qx2B", that tie the model entry to the log line.
	return RandomStringUtils.randomAlphanumeric(6);
    }
}
