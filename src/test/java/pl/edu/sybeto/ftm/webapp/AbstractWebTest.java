/*
 * Base for the web tests: one Spring context built from the service and web configurations, a
 * MockMvc bound to it, and a journal store that is cleared before each test. Subclasses send
 * requests through mvc, create fixtures through publicationService and read view model attributes
 * with modelAttribute.
 */
package pl.edu.sybeto.ftm.webapp;

import org.junit.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import pl.edu.sybeto.ftm.service.ServicesConfiguration;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.test.AbstractTest;

/**
 * Web tests: the services and the web configuration in one context, driven through MockMvc,
 * with an empty journal store before each test.
 */
@WebAppConfiguration
@ContextConfiguration(classes = {ServicesConfiguration.class, WebappConfiguration.class})
public abstract class AbstractWebTest extends AbstractTest {

    @Autowired
    private WebApplicationContext context;

    @Autowired
    protected PublicationService publicationService;

    protected MockMvc mvc;

    @Before
    public void setUpMvc() {
        // A fresh MockMvc over the shared context is built for every test.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
        // Runs before each test body, so a test may assume no journals exist when it starts;
        // anything it saves lasts only until the next test's setup.
        publicationService.deleteAll();
    }

    protected Journal saveJournal(String title) {
        Journal journal = new Journal();
        journal.setTitle(title);
        return publicationService.save(journal);
    }

    // The cast is unchecked and takes whatever type the caller assigns to. A missing attribute
    // gives null. The result must have rendered a view, because MockMvc reports no ModelAndView
    // for responses without one.
    @SuppressWarnings("unchecked")
    protected static <T> T modelAttribute(MvcResult result, String name) {
        return (T) result.getModelAndView().getModel().get(name);
    }
}
