/*
 * Forms the base node of the publication tree. Each node keeps a YADDA id, title, status and a
 * sorted set of errors, and each subclass supplies its child list through getChildren. Id paths
 * are built by walking up getParent, so a node's id list is its ancestors' ids followed by its
 * own. addChild keeps the tree consistent by detaching a child from any other parent before
 * linking it here. Article counts are summed over the children, and leaf types supply the base
 * values.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * Abstract class representing Publication node.
 *
 * @param <T> Self type. Needed to return proper type from methods {@link #addChild(AbstractPublicationWithinJournal)}
 *            and {@link #thisPublication()}.
 * @param <C> Children type. Needed to return proper type from {@link #children()} and {@link #getChild(String)} methods.
 *            All children of this node are always of single type {@code <C>}.
 *
 */
public abstract class AbstractPublication<T extends AbstractPublication<T, C>,
        C extends AbstractPublicationWithinJournal<T, ?, ?>> implements Publication {

    private String yaddaId;
    private String title;
    private PublicationStatus status;
    /**
     * Ordered by PublicationError's natural ordering, so errors that compare as equal are stored
     * only once.
     */
    private SortedSet<PublicationError> publicationErrors = new TreeSet<>();

    @Override
    public List<String> getIds() {
        // Recursion ends at a node with no parent, which starts a fresh mutable list; for a node
        // two levels below a journal with id J, the result is [J, parent id, own id].
        List<String> ids = getParent().map(Publication::getIds).orElseGet(ArrayList::new);
        ids.add(getId());
        return ids;
    }

    @Override
    public List<String> getIdsWithinJournal() {
        // Unlike getIds, the root adds nothing: a root returns an empty list, so its direct child
        // gets only its own id and the journal id is left out.
        return getParent().map(parent -> {
            List<String> result = parent.getIdsWithinJournal();
            result.add(getId());
            return result;
        }).orElseGet(ArrayList::new);
    }
    
    protected abstract List<C> getChildren();

    @Override
    public Stream<C> children() {
        return getChildren().stream();
    }

    @Override
    public Optional<C> getChild(String id) {
        // Linear scan that returns the first child whose id equals the given one, or empty if none
        // matches.
        return children().filter(p -> p.getId().equals(id)).findFirst();
    }

    /**
     * A child owned by another parent is removed there first, so it never sits in two child lists.
     * Re-adding it to the same parent keeps a single entry because of the contains check.
     */
    public final void addChild(C child) {
        child.getParent().ifPresent(parent -> {
            if (parent != this) {
                parent.removeChild(child);
            }
        });
        child.setParent(thisPublication());
        if (!getChildren().contains(child)) {
            getChildren().add(child);
        }
    }

    @Override
    public boolean removeChild(Publication child) {
        return getChildren().remove(child);
    }

    @Override
    public String getYaddaId() {
        return yaddaId;
    }

    @Override
    public void setYaddaId(String yaddaId) {
        this.yaddaId = yaddaId;
    }

    @Override
    public PublicationStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(PublicationStatus status) {
        this.status = status;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public SortedSet<PublicationError> getPublicationErrors() {
        // Read-only view; changes must go through addPublicationError, setPublicationErrors or
        // removeError.
        return Collections.unmodifiableSortedSet(publicationErrors);
    }

    /**
     * Sets new publication errors to {@code publicationErrors} and removes existing errors.
     * 
     * @param publicationErrors errors to set
     */
    @Override
    public Set<PublicationError> setPublicationErrors(Collection<PublicationError> publicationErrors) {
        // Cleared first so that afterwards the set holds only the given errors; given errors that
        // compare as equal collapse into one entry.
        this.publicationErrors.clear();
        publicationErrors.stream().forEach(e -> addPublicationError(e));
        return this.publicationErrors;
    }

    @Override
    public PublicationError addPublicationError(PublicationError error) {
        publicationErrors.add(error);
        return error;
    }

    @Override
    public Optional<PublicationError> getError(PublicationError.ErrorType type) {
        // When several errors share a type, the first one in sort order is returned.
        return publicationErrors.stream().filter(pe -> pe.getType().equals(type)).findFirst();
    }

    /**
     * Remove error of given type from publication errors list.
     * 
     * @param type error to remove
     */
    @Override
    public boolean removeError(PublicationError.ErrorType type) {
        // Removes every error of that type, not only the first, and reports whether any was
        // removed.
        return publicationErrors.removeIf(e -> e.getType() == type);
    }

    @Override
    public int getArticlesCount() {
        // Sums down the tree recursively; Article overrides this to count itself as 1, so the
        // total is the number of articles below this node.
        return children().mapToInt(Publication::getArticlesCount).sum();
    }

    @Override
    public int getArticlesWithFulltextCount() {
        return children().mapToInt(Publication::getArticlesWithFulltextCount).sum();
    }

    @SuppressWarnings("unchecked")
    protected final T thisPublication() {
        // The unchecked cast holds only because each subclass names itself as T, as Journal, Issue
        // and Article do.
        return (T) this;
    }

    @Override
    public final String toString() {
        return toStringHelper().toString();
    }

    protected MoreObjects.ToStringHelper toStringHelper() {
        return MoreObjects.toStringHelper(this)
                .add("id", getId())
                .add("yaddaId", yaddaId)
                .add("status", status)
                .add("title", title);
    }

}
