package pl.edu.sybeto.ftm.service.journal.model;

/**
 * Superclass of all {@link Publication} subclasses visitors.
 *
 * @param <R> visitor return type.
 * @see Publication#accept(PublicationVisitor)
 */
public interface PublicationVisitor<R> {

    /**
     * There is one overload per concrete publication type. A new type needs a method here and an
     * accept() calling it.
     */
    R visit(Journal journal);

    R visit(Year year);

    R visit(Issue issue);

    R visit(Article article);
}
