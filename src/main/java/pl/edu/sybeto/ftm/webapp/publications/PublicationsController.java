/*
 * Serves a Spring MVC drill-down under /journals: a paged journal list filtered by a query, then a
 * journal's years, a year's issues, an issue's articles, and an issue's error page. Each
 * drill-down handler loads a domain object by its path ids through PublicationUIService, turns it
 * into a view object with PublicationViewObjectFactory.visit, and builds the child view objects
 * from that view object. The journal list instead gets a page of JournalViO from JournalUIService
 * and passes it to PaginationTool. Each handler returns a template name, and the years, issues and
 * articles pages also receive the owning journal's Yadda database name.
 */
package pl.edu.sybeto.ftm.webapp.publications;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalCollection;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.webapp.common.CommonModel;
import pl.edu.sybeto.ftm.webapp.common.PaginationTool;
import pl.edu.sybeto.ftm.webapp.service.JournalUIService;
import pl.edu.sybeto.ftm.webapp.service.PublicationUIService;
import pl.edu.sybeto.ftm.webapp.viewobject.ArticleViO;
import pl.edu.sybeto.ftm.webapp.viewobject.IssueViO;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalViO;
import pl.edu.sybeto.ftm.webapp.viewobject.PublicationViewObjectFactory;
import pl.edu.sybeto.ftm.webapp.viewobject.YearViO;

/**
 * Browses publications from the top down: the journal list, then a journal's years, a year's
 * issues, and an issue's articles or errors.
 */
@Controller
@RequestMapping("/journals")
public class PublicationsController {

	private static final String PATH_PUBLICATIONS = "/publications";
	
	/**
	 * Template names returned by the handlers, one for each drill-down level plus a separate one
	 * for the issue error page.
	 */
	private static final String VIEW_JOURNAL_TABLE = "publications/journals";
	private static final String VIEW_YEAR_TABLE = "publications/years";
	private static final String VIEW_ISSUE_TABLE = "publications/issues";
	private static final String VIEW_ARTICLE_TABLE = "publications/articles";
	private static final String VIEW_ERRORS = "publications/errors";
	
	/**
	 * Public model key under which addCommonModelData stores the owning journal's Yadda database
	 * name.
	 */
	public static final String ML_YADDA_DB = "yaddaDb";
	
	/**
	 * The years, issues and articles pages share these two keys: the current level's view object
	 * goes under publicationViO and its child rows go under children.
	 */
	private static final String ML_PUBLICATION_VIO = "publicationViO";
	private static final String ML_CHILDREN = "children";
	private static final String ML_QUERY = "query";
	private static final String ML_PUBLICATION_STATUSES_FOR_JOURNAL = "publicationStatusesForJournal";
	private static final String ML_JOURNAL_COLLECTIONS = "journalCollections";
	
	//publications statuses that interest us for Journal
	private static final List<PublicationStatus> PUBLICATION_STATUSES_FOR_JOURNAL = ImmutableList.of(
			PublicationStatus.OK,
			PublicationStatus.ERRORS,
			PublicationStatus.IGNORED_ERRORS,
			PublicationStatus.UNKNOWN
	);

	/**
	 * This is the page size used when the request gives none. With 5, page 0 shows journals 1 to 5
	 * and page 1 shows 6 to 10.
	 */
	public static final int JOURNALS_PAGE_SIZE = 5;
	public static final String DATABASE_ALL_MSG_CODE = "publication.database.ALL";
	
	/**
	 * All collaborators are set once by constructor injection and never reassigned.
	 */
	private final PublicationUIService publicationService;
	private final JournalUIService journalService;
	private final PaginationTool paginationTool;
	private final PublicationViewObjectFactory viewObjectFactory;
	private final CommonModel commonModel;
	
	@Autowired
	public PublicationsController(PublicationUIService publicationService,
			JournalUIService journalService, PaginationTool paginationTool,
			PublicationViewObjectFactory viewObjectFactory, CommonModel commonModel) {
		this.publicationService = publicationService;
		this.journalService = journalService;
		this.paginationTool = paginationTool;
		this.viewObjectFactory = viewObjectFactory;
		this.commonModel = commonModel;
	}

	/**
	 * Spring binds the request parameters into JournalQueryForm and also exposes it to the view
	 * under "query", so the form can show the current filter. Paging comes from page and size
	 * parameters, so ?page=2&size=10 asks for journals 21 to 30.
	 */
	@GetMapping
	public String journals(@PageableDefault(size = JOURNALS_PAGE_SIZE) Pageable pageable, @ModelAttribute(ML_QUERY) JournalQueryForm query, Model model) {
		// The service applies both the query text and the requested page, so the page numbers
		// count matching journals only.
		Page<JournalViO> journalViOs = journalService.findJournals(query.getQuery(), pageable);
		// Only this list page adds all Yadda database names, while deeper pages get the single
		// name of their journal.
		commonModel.addYaddaDatabaseNames(model);
		// PaginationTool fills the model with the page data that the journal table needs.
		paginationTool.setupPageModel(journalViOs, model);
		// Only these four statuses are offered as journal filters.
		model.addAttribute(ML_PUBLICATION_STATUSES_FOR_JOURNAL, PUBLICATION_STATUSES_FOR_JOURNAL);
		// Every JournalCollection constant is offered, in declaration order.
		model.addAttribute(ML_JOURNAL_COLLECTIONS, JournalCollection.values());
		return VIEW_JOURNAL_TABLE;
	}

	@GetMapping("/{journalId}/publications")
	public String years(@PathVariable String journalId, Model model) {
		Journal journal = publicationService.getJournal(journalId);
		JournalViO journalViO = viewObjectFactory.visit(journal);
		// Years are built from the journal view object, not from the Journal entity directly, and
		// the issues and articles levels follow the same pattern.
		List<YearViO> yearViOs = viewObjectFactory.createYearViewObjects(journalViO);

		model.addAttribute(ML_PUBLICATION_VIO, journalViO);
		model.addAttribute(ML_CHILDREN, yearViOs);
		// This must run after the journal is loaded, because the database name is read from it.
		addCommonModelData(journal, model);

		return VIEW_YEAR_TABLE;
	}

	/**
	 * The ".+" pattern keeps a dotted year id whole. Without it, suffix pattern matching could
	 * strip the part after the last dot, because yearId is the final path segment here.
	 */
	@GetMapping("/{journalId}/publications/{yearId:.+}")
	public String issues(@PathVariable String journalId, @PathVariable String yearId, Model model) {
		Year year = publicationService.getYear(journalId, yearId);
		YearViO yearViO = viewObjectFactory.visit(year);
		List<IssueViO> issueViOs = viewObjectFactory.createIssueViewObjects(yearViO);

		model.addAttribute(ML_PUBLICATION_VIO, yearViO);
		model.addAttribute(ML_CHILDREN, issueViOs);
		addCommonModelData(year, model);

		return VIEW_ISSUE_TABLE;
	}

	/**
	 * Only issueId, the last segment, needs ".+". Here yearId is followed by another segment, so
	 * suffix matching cannot cut it short.
	 */
	@GetMapping("/{journalId}/publications/{yearId}/{issueId:.+}")
    public String articles(@PathVariable String journalId, @PathVariable String yearId, @PathVariable String issueId, Model model) {
        Issue issue = publicationService.getIssue(journalId, yearId, issueId);
        IssueViO issueViO = viewObjectFactory.visit(issue);
        List<ArticleViO> articleViOs = viewObjectFactory.createArticleViewObjects(issueViO);

        model.addAttribute(ML_PUBLICATION_VIO, issueViO);
        model.addAttribute(ML_CHILDREN, articleViOs);
        addCommonModelData(issue, model);

        return VIEW_ARTICLE_TABLE;
    }
    
	/**
	 * This loads the same issue as the articles page but adds only the issue itself, with no child
	 * list.
	 */
	@GetMapping("/{journalId}/errors/{yearId}/{issueId:.+}")
    public String issueErrors(@PathVariable String journalId, @PathVariable String yearId, @PathVariable String issueId, Model model) throws IOException {
        Issue issue = publicationService.getIssue(journalId, yearId, issueId);
        IssueViO issueViO = viewObjectFactory.visit(issue);

        // The model has no children and no yaddaDb attribute, because addCommonModelData is not
        // called here.
        model.addAttribute(ML_PUBLICATION_VIO, issueViO);

        return VIEW_ERRORS;
    }


	/**
	 * Every drill-down level takes the Yadda database name from its owning journal, so all levels
	 * share the same database context.
	 */
	private void addCommonModelData(Publication publication, Model model) {
		// On the years page the argument is the Journal itself, so this call relies on getJournal
		// answering for a Journal as well as for a Year or an Issue.
		model.addAttribute(ML_YADDA_DB, publication.getJournal().getYaddaDb());
	}

}
