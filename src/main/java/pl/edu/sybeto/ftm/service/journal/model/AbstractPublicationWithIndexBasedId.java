package pl.edu.sybeto.ftm.service.journal.model;

import java.util.Objects;

/**
 * This class implements {@link #getId()} method for publications for which id is position of this element in parent's children.
 *
 * @param <P> Parent type.
 * @param <T> Self type.
 * @param <C> Children type.
 */
public abstract class AbstractPublicationWithIndexBasedId<P extends AbstractPublication<?, T>, T extends AbstractPublicationWithinJournal<P, T, C>,
        C extends AbstractPublicationWithinJournal<T, ?, ?>> extends AbstractPublicationWithinJournal<P, T, C> {
    
    /**
     * Ids are 1-based positions in the parent's children: the first child has id "1".
     */
    private static final int ID_OFFSET = 1;
    
    protected AbstractPublicationWithIndexBasedId() {
    }
    
    public AbstractPublicationWithIndexBasedId(P parent) {
       super(parent);
    }

    @Override
    public final String getId() {
        // A node without a parent has no id. A node missing from its parent's list would get "0",
        // because indexOf returns -1.
        Objects.requireNonNull(parent);
        int index = parent.getChildren().indexOf(this);
        return String.valueOf(ID_OFFSET + index);
    }

}
