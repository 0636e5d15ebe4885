/*
 * Trims surrounding whitespace from every String bound from a request, in all controllers. The
 * false flag keeps a blank value as an empty string rather than null, so "  5 " binds as "5" and "
 * " binds as "".
 */
package pl.edu.sybeto.ftm.webapp;

import org.springframework.beans.propertyeditors.StringTrimmerEditor;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.InitBinder;

@ControllerAdvice
class GlobalBinderSettings {

    @InitBinder
    public void initBinder(WebDataBinder binder) {
	binder.registerCustomEditor(String.class, new StringTrimmerEditor(false));
    }

}
