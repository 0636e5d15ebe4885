/*
 * Sorts a journal tree in place, top down: the journal's years, then each year's issues, then each
 * issue's articles. A single stateless shared instance does the walk, and visiting an article does
 * nothing.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import com.google.common.collect.Ordering;

import java.util.Comparator;

public class PublicationSorter implements PublicationVisitor<Void> {

    /**
     * Years with larger values come first and null values come last; equal values fall back to
     * ascending title.
     */
    @SuppressWarnings("unchecked")
    private static final Comparator<Year> yearComparator = Ordering.natural().reverse().nullsLast()
        .onResultOf((Year item) -> item.getValue())
        .thenComparing(AbstractPublication::getTitle);
    
    private static final Comparator<Issue> issueComparator = Ordering.natural().nullsLast()
        .onResultOf((Issue item) -> item.getTitle());

    /**
     * Titles compare as strings, so "10" sorts before "2", and null titles go last.
     */
    private static final Comparator<Article> articleComparator = Ordering.<String>natural().nullsLast()
            .onResultOf(item -> item.getTitle());

    private static final PublicationSorter instance = new PublicationSorter();
    
    public static void sortPublications(Journal journal) {
        instance.visit(journal);
    }

    @Override
    public Void visit(Journal journal) {
        journal.getChildren().sort(yearComparator);
        journal.children().forEach(this::visit);
        return null;
    }
    
    @Override
    public Void visit(Year year) {
        year.getChildren().sort(issueComparator);
        year.children().forEach(this::visit);
        return null;
    }

    @Override
    public Void visit(Issue issue) {
        issue.getChildren().sort(articleComparator);
        return null;
    }
    
    @Override
    public Void visit(Article article) {
        return null;
    }

}
