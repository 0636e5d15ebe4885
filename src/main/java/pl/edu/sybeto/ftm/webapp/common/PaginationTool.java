/*
 * Sets up the pageable argument resolver once at startup and computes a page-navigation window for
 * list views.
 */
package pl.edu.sybeto.ftm.webapp.common;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.web.PageableHandlerMethodArgumentResolver;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

@Component
public class PaginationTool {

    private static final int DEFAULT_PAGE_SIZE = 20;

    private static final String ML_START_PAGE = "startPage";
    private static final String ML_END_PAGE = "endPage";
    public static final String ML_PAGE = "page";
    
    private static final int NAVIGATION_BEFORE_AFTER_CURRENT = 3;

    @Autowired
    private PageableHandlerMethodArgumentResolver resolver;

    @PostConstruct
    private void configureResolver(){
        // Runs once after injection and changes the resolver bean. A request without paging
        // parameters falls back to page 0 with 20 items.
        resolver.setOneIndexedParameters(true); // pages are 1-indexed for humans
        resolver.setFallbackPageable(new PageRequest(0, DEFAULT_PAGE_SIZE)); // sets page size
    }
    
    /** Adds page nav info attributes to the model */
    public void setupPageModel(Page<?> page, Model model) {
        // Spring Data pages are 0-based, so one is added to match the 1-based numbers shown.
        // Example: index 4 of 6 pages gives pageNumber 5, begin max(1,2)=2, end min(8,6)=6, so
        // links 2 to 6.
        int pageNumber = page.getNumber() + 1;
        int begin = Math.max(1, pageNumber - NAVIGATION_BEFORE_AFTER_CURRENT);
        // With zero total pages (an empty result) end is 0 while begin is 1, so the view gets an
        // empty range.
        int end = Math.min(pageNumber + NAVIGATION_BEFORE_AFTER_CURRENT, page.getTotalPages());
        model.addAttribute(ML_START_PAGE, begin);
        model.addAttribute(ML_END_PAGE, end);
        model.addAttribute(ML_PAGE, page);
    }
}
