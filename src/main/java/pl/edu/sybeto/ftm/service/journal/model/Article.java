/*
 * Leaf of the publication tree, attached to an Issue when constructed and holding a list of
 * fulltext URLs. It has no children and counts as one article. It counts as one fulltext article
 * when at least one URL is present.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Represents article in journal.
 *  
 */
public class Article extends AbstractPublicationWithIndexBasedId<Issue, Article, AbstractPublicationWithinJournal<Article, ?, ?>> {

    /**
     * Owned list that is never null, because setFulltextUrls copies into it rather than replacing
     * it.
     */
    private List<String> fulltextUrls = new ArrayList<>();

    private Article() {
    }

    public Article(Issue issue) {
        super(issue);
    }

    public Issue getIssue() {
        return parent;
    }
    
    @Override
    protected List<AbstractPublicationWithinJournal<Article, ?, ?>> getChildren() {
        // Always empty and immutable, so children() yields nothing and the article counts are
        // overridden below instead of summed.
        return Collections.emptyList();
    }

    @Override
    public boolean removeChild(Publication child) {
        throw new UnsupportedOperationException("Child can not be removed from article");
    }

    @Override
    public <R> R accept(PublicationVisitor<R> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int getArticlesCount() {
        return 1;
    }

    @Override
    public int getArticlesWithFulltextCount() {
        // For example, an article with two URLs gives 1 here, and one with none gives 0.
        return hasFullText() ? 1 : 0;
    }

    public boolean hasFullText(){
        return !fulltextUrls.isEmpty();
    }
    
    public List<String> getFulltextUrls() {
        // Returns the live list, so changes made by the caller also change hasFullText.
        return fulltextUrls;
    }

    public void setFulltextUrls(List<String> fulltextUrls) {
        // Copies the given URLs into the owned list; null clears all URLs.
        this.fulltextUrls.clear();
        if (fulltextUrls != null) {
            this.fulltextUrls.addAll(fulltextUrls);
        }
    }
    
    public Optional<PublicationError> getMissingFulltextError() {
        return getError(PublicationError.ErrorType.MISSING_FULLTEXTS);
    }
    
}
