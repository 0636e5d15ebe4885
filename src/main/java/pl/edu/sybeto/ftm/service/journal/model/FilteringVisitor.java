/*
 * Answers, for each level of the publication tree, whether nodes of that level are included, with
 * one flag per level. All four flags start as true, and each exclude method turns one off and
 * returns the same visitor so calls chain. For example, new
 * FilteringVisitor().excludeArticles().excludeIssues() accepts only journals and years.
 */
package pl.edu.sybeto.ftm.service.journal.model;

/**
 *
 * Visitor that tells whether a publication of the visited level is included.
 * Each level is included unless it was excluded.
 *
 */
public class FilteringVisitor implements PublicationVisitor<Boolean> {

    /**
     * Flags only go from true to false; no method here turns one back on.
     */
    private boolean includeJournals = true;
    private boolean includeYears = true;
    private boolean includeIssues = true;
    private boolean includeArticles = true;

    public FilteringVisitor excludeJournals() {
        includeJournals = false;
        return this;
    }

    public FilteringVisitor excludeYears() {
        includeYears = false;
        return this;
    }

    public FilteringVisitor excludeIssues() {
        includeIssues = false;
        return this;
    }

    public FilteringVisitor excludeArticles() {
        includeArticles = false;
        return this;
    }

    @Override
    public Boolean visit(Journal journal) {
        return includeJournals;
    }

    @Override
    public Boolean visit(Year year) {
        return includeYears;
    }

    @Override
    public Boolean visit(Issue issue) {
        return includeIssues;
    }

    @Override
    public Boolean visit(Article article) {
        return includeArticles;
    }

}
