/*
 * Presents an Article beneath its IssueViO parent and passes the fulltext state of the wrapped
 * model straight through to views, while the shared base handles path and journal lookup.
 */
package pl.edu.sybeto.ftm.webapp.viewobject;

import java.util.List;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;

/**
 * View object for represent {@link Article}s.
 */
public class ArticleViO extends PublicationWithinJournalViO<Article> {
    ArticleViO(Article article, IssueViO issue) {
        super(article, issue);
    }

    @Override
    protected PublicationType getPublicationType() {
        return PublicationType.ARTICLE;
    }

    /**
     * Unwraps the model's Optional, so views get null when no fulltext error is recorded.
     */
    public PublicationError getMissingFulltextError() {
        return getPublication().getMissingFulltextError().orElse(null);
    }

    public boolean hasFullText() {
        return getPublication().hasFullText();
    }

    public List<String> getFulltextUrls() {
        return getPublication().getFulltextUrls();
    }
}
