package pl.edu.sybeto.ftm.webapp.viewobject;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublicationVisitor;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.service.yadda.YaddaJournalsService;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.webapp.common.UITools;
import pl.edu.sybeto.ftm.webapp.service.YaddaUIService;

/**
 * Factory for view objects for {@link Publication}s.
 */
@Component
public class PublicationViewObjectFactory implements PublicationVisitor<PublicationViO<?>> {

    private final YaddaJournalsService yaddaJournalsService;
    private final YaddaUIService yaddaService;
    private final UITools uiTools;

    @Autowired
    public PublicationViewObjectFactory(YaddaJournalsService yaddaJournalService, YaddaUIService yaddaService, UITools uiTools) {
        this.yaddaJournalsService = yaddaJournalService;
        this.yaddaService = yaddaService;
        this.uiTools = uiTools;
    }

    /**
     * Creates {@link List} of {@link YearViO}s based on path of given {@link JournalViO}.
     *
     * @param journal the given {@link JournalViO}
     * @return created {@link List} of {@link YearViO}s
     */
    public List<YearViO> createYearViewObjects(JournalViO journal) {
        // Every year view shares the given journal view as its parent, so no Yadda lookup is
        // repeated per year.
        return journal.getPublication()
                .children()
                .map(year -> new YearViO(year, journal))
                .collect(Collectors.toList());
    }

    /**
     * Creates {@link List} of {@link IssueViO}s based on path of given {@link YearViO}.
     *
     * @param year the given {@link YearViO}
     * @return created {@link List} of {@link IssueViO}s
     */
    public List<IssueViO> createIssueViewObjects(YearViO year) {
        return year.getPublication()
                .children()
                .map(issue -> new IssueViO(issue, year))
                .collect(Collectors.toList());
    }

    /**
     * Creates {@link List} of {@link ArticleViO}s based on path of given {@link IssueViO}.
     *
     * @param issue the given {@link IssueViO}
     * @return created {@link List} of {@link ArticleViO}s
     */
    public List<ArticleViO> createArticleViewObjects(IssueViO issue) {
        return issue.getPublication()
                .children()
                .map(article -> new ArticleViO(article, issue))
                .collect(Collectors.toList());
    }

    /**
     * Converts the {@link Journal} to {@link JournalEditViO} for data entry form.
     *
     * @param journal the journal to convert
     * @return the created {@link JournalEditViO}
     */
    public JournalEditViO createJournalEditViewObject(Journal journal) {
        JournalEditViO result = new JournalEditViO(journal);
        // Yadda data is filled after construction because it uses the view's yaddaDb, which is
        // already null-free.
        fillJournalData(result);
        return result;
    }

    /**
     * Converts the {@link Journal} to {@link JournalViO}.
     */
    @Override
    public JournalViO visit(Journal journal) {
        JournalViO result = new JournalViO(journal);
        fillJournalData(result);
        return result;
    }

    /**
     * Converts the {@link Year} to {@link YearViO}.
     */
    @Override
    public YearViO visit(Year year) {
        // Builds a new JournalViO each time, including the Yadda lookup; issue and article visits
        // go through this too, once per call.
        return new YearViO(year, visit(year.getJournal()));
    }

    /**
     * Converts the {@link Issue} to {@link IssueViO}.
     */
    @Override
    public IssueViO visit(Issue issue) {
        return new IssueViO(issue, visit(issue.getYear()));
    }

    /**
     * Converts the {@link Article} to {@link ArticleViO}.
     */
    @Override
    public ArticleViO visit(Article article) {
        return new ArticleViO(article, visit(article.getIssue()));
    }

    /**
     * Uses the view's own yaddaDb, which may be an unsaved form value.
     */
    private void fillJournalData(JournalViO journal) {
        fillJournalData(journal, journal.getYaddaId(), journal.getYaddaDb());
    }

    /**
     * Modifies <code>journal</code> by filling it with {@link YaddaJournal} data if possible.
     *
     * @param journal the journal to modify
     */
    public void fillJournalData(JournalViO journal, String yaddaId, String yaddaDb) {
        // Without a Yadda id no lookup is made; if no YaddaJournal is found, the Yadda fields keep
        // their current values.
        if (StringUtils.isNotEmpty(yaddaId)) {
            yaddaJournalsService.findByYaddaId(yaddaId, yaddaDb)
                    .ifPresent(yaddaJournal -> {
                        journal.setYaddaIssns(yaddaJournal.getIssns());
                        journal.setYaddaTitle(title(yaddaJournal));
                        journal.setYaddaUrl(yaddaService.getYaddaUrl(yaddaId, yaddaDb));
                    });
        }
        // Resolved independently of the id, so a database alone still sets yaddaDatabase.
        if (StringUtils.isNotEmpty(yaddaDb)) {
            journal.setYaddaDatabase(uiTools.getYaddaDatabase(yaddaDb));
        }
    }

    private String title(YaddaJournal yaddaJournal) {
        // The first title, or an empty string when there are none.
        return yaddaJournal.getTitles().stream().findFirst().orElse("");
    }
}
