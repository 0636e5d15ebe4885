/*
 * Maps three error paths to empty handlers. Because each handler returns void, Spring MVC derives
 * the view name from the request path, so each path renders the view of the same name.
 */
package pl.edu.sybeto.ftm.webapp.error;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ErrorController {
    public final static String PAGE_NOT_FOUND = "/error/pageNotFound";
    public final static String RESOURCE_NOT_FOUND = "/error/resourceNotFound";
    public final static String GENERAL_ERROR = "/error/general";

    @RequestMapping(path = PAGE_NOT_FOUND)
    public void pageNotFound() {

    }

    @RequestMapping(path = RESOURCE_NOT_FOUND)
    public void resourceNotFound() {

    }

    @RequestMapping(path = GENERAL_ERROR)
    public void generalError() {

    }
}
