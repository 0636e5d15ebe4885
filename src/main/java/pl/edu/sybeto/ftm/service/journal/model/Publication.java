package pl.edu.sybeto.ftm.service.journal.model;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Represents any journal stucture element.
 */
public interface Publication {

    /**
     * Returns publication ID within journal.
     */
    String getId();

    /**
     * Returns publication IDs, starting from within-journal id, and prefixed with type for order to be unique.
     */
    List<String> getIds();

    /**
     * Returns ids of this publication and it's parents within journal, ending on {@link #getId()}.
     */
    List<String> getIdsWithinJournal();

    /**
     * Returns parent if the publication is within journal structure. Irrelevant parents are omitted,
     * what is defined by {@link Publication implementations}
     *
     * @see pl.edu.sybeto.ftm.service.journal.model.AbstractPublicationWithinJournal
     */
    Optional<Publication> getParent();

    Journal getJournal();

    boolean removeChild(Publication child);

    Stream<? extends PublicationWithinJournal> children();

    Optional<? extends Publication> getChild(String id);

    /**
     * Returns any descendant, if exists, basing on ids.
     * Returns optional with this publication, if ids empty.
     *
     * @param ids to search by
     * @return descendant optional
     */
    default Optional<? extends Publication> getDescendant(List<String> ids) {
        // Each id resolves one level down, e.g. ["2020", "3"] finds child "2020" and then its
        // child "3". An unknown id at any level gives an empty result.
        return ids.isEmpty()
                ? Optional.of(this)
                : getChild(ids.get(0))
                        .flatMap(c -> c.getDescendant(ids.subList(1, ids.size())));
    }

    /**
     * Invokes a consumer on current publication and it's ancestors.
     */
    default void forPublicationAndAncestors(Consumer<Publication> consumer) {
        consumer.accept(this);
        // This publication is passed first, then each parent in turn, until getParent() is empty.
        getParent().ifPresent(
                p -> p.forPublicationAndAncestors(consumer)
        );
    }

    /**
     * Invokes a consumer on all current publication descendants and current publication.
     */
    default void forDescendantsAndPublication(Consumer<Publication> consumer) {
        // Children come before this publication, so the consumer sees a node only after its whole
        // subtree (post-order).
        children().forEach(
                c -> c.forDescendantsAndPublication(consumer));
        consumer.accept(this);
    }

    /**
     * Maps function make a stream result for each node within children pre-orded.
     *
     * @param function construcing element result
     * @param <T> type of each element
     * @return stream result
     */
    default <T> Stream<T> mapAllDescendantsPreOrder(
            Function<? super PublicationWithinJournal, T> function
    ) {
        // This publication itself is not included. Each child's result is followed by the results
        // of its own subtree.
        return children().flatMap(p -> {
            T result = function.apply(p);
            Stream<T> childrenResult = p.mapAllDescendantsPreOrder(function);
            return Stream.concat(
                    Stream.of(result), childrenResult
            );
        });
    }

    /**
     * Maps function to all of the children and current publication, pre-orded.
     */
    default <T> Stream<T> mapDescendantsAndPublicationPreOrder(
            Function<? super Publication, T> function
    ) {
        // The function runs on this publication at once. Children are mapped lazily, only as the
        // returned stream is consumed.
        T result = function.apply(this);
        Stream<T> childrenResults = children()
                .flatMap(c -> c.mapDescendantsAndPublicationPreOrder(function));
        return Stream.concat(
                Stream.of(result),
                childrenResults
        );
    }

    /**
     * Maps function for all of the descendants including current publication.
     * Stream of function result is post-order.
     */
    default <T> Stream<T> mapDescendantsAndPublication(Function<Publication, T> function) {
        // The output is post-order, but the function still runs on this publication first. The
        // children's flatMap is lazy and runs only when the stream is consumed.
        Stream<T> childrenResults = children()
                .flatMap(c -> c.mapDescendantsAndPublication(function));
        T result = function.apply(this);
        return Stream.concat(
                childrenResults,
                Stream.of(result)
        );
    }

    /**
     * Returns current publication and all it's descendants pre-orded stream.
     */
    default Stream<Publication> descendantsAndPublicationPreOrder() {
        // This publication always comes first, then each child's subtree in order.
        Stream<Publication> childrenResults = children().flatMap(Publication::descendantsAndPublicationPreOrder);
        return Stream.concat(
                Stream.of(this),
                childrenResults
        );
    }

    <R> R accept(PublicationVisitor<R> visitor);

    String getYaddaId();

    void setYaddaId(String yaddaId);

    PublicationStatus getStatus();

    void setStatus(PublicationStatus status);

    String getTitle();

    void setTitle(String title);

    boolean isMonitored();

    MonitoringStatus getMonitoringStatus();

    SortedSet<PublicationError> getPublicationErrors();

    Set<PublicationError> setPublicationErrors(Collection<PublicationError> publicationErrors);

    PublicationError addPublicationError(PublicationError error);

    Optional<PublicationError> getError(PublicationError.ErrorType errorType);

    boolean removeError(PublicationError.ErrorType errorType);

    int getArticlesCount();

    int getArticlesWithFulltextCount();
}
