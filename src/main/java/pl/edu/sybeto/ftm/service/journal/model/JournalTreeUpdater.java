/*
 * Reconciles an existing journal tree with new data that is addressed by yaddaId. The constructor
 * wraps each node reached by forDescendantsAndPublication in a PublicationUpdater and registers it
 * in a map and a list. The update methods find or create the node for an id, apply the change once
 * and attach it under the given parent. Afterwards removeUntouchedPublications drops registered
 * nodes that no update reached, and sortPublications orders what remains.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 *
 * JournalTreeUpdater allows to update journal tree without need to visit all nodes of tree one by one.
 * 
 */
public class JournalTreeUpdater {
    
    private Journal journal;
    /**
     * Keyed by yaddaId, so if two registered nodes share an id the later one wins here, while both
     * stay in allPublications.
     */
    private Map<String, PublicationUpdater> publications = new HashMap<>();
    /**
     * Holds only the nodes present at construction, so nodes created by later updates are never
     * candidates for removal.
     */
    private List<PublicationUpdater> allPublications = new ArrayList<>();
    private final String nonExistingYearId;

    public JournalTreeUpdater(Journal journal) {
        this.journal = journal;
        this.nonExistingYearId = UUID.randomUUID().toString();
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

    private <P extends Publication> P updatePublication(String yaddaId, Class<P> clazz, Supplier<P> createOperation, Consumer<P> updateOperation) {
        // An unknown id gets a new updater whose publication comes from createOperation. A known
        // id reuses its updater, which replaces the node if the node has another type.
        PublicationUpdater updater = publications.computeIfAbsent(yaddaId, (id) -> new PublicationUpdater(id, createOperation));
        return updater.updatePublicationIfNotTouched(clazz, createOperation, updateOperation);
    }

    private void addPublication(Publication publication) {
        PublicationUpdater updater = new PublicationUpdater(publication);
        allPublications.add(updater);
        publications.put(publication.getYaddaId(), updater);
    }

    public String getNonExistingYearId() {
        return nonExistingYearId;
    }

}
