/*
 * Indexes every publication of an existing journal tree by its Yadda id, then lets callers create
 * or update years, issues and articles by id and attaches each one to its parent. Updaters built
 * from the existing tree go into both the id map and allPublications. Updaters made later for new
 * ids go only into the map, so removeUntouchedPublications reaches only publications that existed
 * at construction. The expected order is update calls first, then removal of untouched entries,
 * then sorting.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class JournalUpdater {

    private Journal journal;
    private Map<String, PublicationUpdater> publications = new HashMap<>();
    private List<PublicationUpdater> allPublications = new ArrayList<>();

    public JournalUpdater(Journal journal) {
        this.journal = journal;
        // Seeds the index from the current tree before any update call can look an id up.
        journal.forDescendantsAndPublication(this::addPublication);
    }

    public Year updateYear(String yaddaId, Consumer<Year> updateOperation) {
        Year year = updatePublication(yaddaId, Year.class, () -> new Year(journal), updateOperation);
        journal.addChild(year);
        return year;
    }

    public Issue updateIssue(String yaddaId, Year parent, Consumer<Issue> updateOperation) {
        Issue issue = updatePublication(yaddaId, Issue.class, () -> new Issue(parent), updateOperation);
        parent.addChild(issue);
        return issue;
    }

    public Article updateArticle(String yaddaId, Issue parent, Consumer<Article> updateOperation) {
        Article article = updatePublication(yaddaId, Article.class, () -> new Article(parent), updateOperation);
        parent.addChild(article);
        return article;
    }

    public void removeUntouchedPublications() {
        allPublications.forEach(PublicationUpdater::removeIfUntouched);
    }

    public void sortPublications() {
        PublicationSorter.sortPublications(journal);
    }

    private <P extends Publication> P updatePublication(String yaddaId, Class<P> clazz,
            Supplier<P> supplier, Consumer<P> updateOperation) {
        // A known id reuses its seeded updater. An unknown id gets a new updater built from the
        // supplier, so later calls with the same id share it.
        PublicationUpdater updater = publications.computeIfAbsent(yaddaId,
                id -> new PublicationUpdater(id, supplier));
        // The class, supplier and operation are handed on, and the updater decides by its own
        // state whether the operation runs.
        return updater.updatePublicationIfNotTouched(clazz, supplier, updateOperation);
    }

    private void addPublication(Publication publication) {
        PublicationUpdater updater = new PublicationUpdater(publication);
        allPublications.add(updater);
        // If two publications share an id, the later one replaces the earlier in the map, but both
        // stay in allPublications.
        publications.put(publication.getYaddaId(), updater);
    }

}
