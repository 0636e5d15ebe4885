/*
 * Answers GET on the site root with nothing but the redirect that UITools builds to the journal
 * list page.
 */
package pl.edu.sybeto.ftm.webapp.home;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.ftm.webapp.common.UITools;

@Controller
@RequestMapping("/")
public class HomeController {
    private UITools tools;
    
    public HomeController(UITools tools) {
        this.tools = tools;
    }

    @GetMapping
    public RedirectView home(Model model) {
        return tools.redirectToJournalList();
    }
}
