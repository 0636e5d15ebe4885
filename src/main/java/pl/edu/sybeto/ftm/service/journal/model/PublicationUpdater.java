/*
 * Wraps one node of the journal tree with a touched flag, so the node is updated at most once and
 * can be removed if it is never updated. A node of the wrong type is swapped for a new one that
 * keeps its yaddaId.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class PublicationUpdater {
    private boolean touched = false;
    private Publication publication;
    
    public PublicationUpdater(Publication publication) {
        setPublication(publication);
    }
    
    public PublicationUpdater(String yaddaId, Supplier<? extends Publication> supplier) {
        createAndSetPublication(yaddaId, supplier);
    }
    
    public <P extends Publication> P updatePublicationIfNotTouched(Class<P> publicationClass, Supplier<P> createOperation, Consumer<P> updateOperation) {
        P result;

        if (publicationClass.isInstance(publication)) {
            result = publicationClass.cast(this.publication);
        } else {
            // Example: the id held an Issue but an Article is requested. The Issue is detached
            // from its parent and replaced by a new Article with the same yaddaId, and touched is
            // reset so the update below still runs.
            removeFromParent();
            result = createAndSetPublication(publication.getYaddaId(), createOperation);
        }
        if (!touched) {
            touched = true;
            updateOperation.accept(result);
        }
        
        return result;
    }
    
    public void removeIfUntouched() {
        if (!touched) {
            removeFromParent();
        }
    }
    
    private void setPublication(Publication publication) {
        this.publication = publication;
        this.touched = false;
    }
    
    private <P extends Publication> P createAndSetPublication(String yaddaId, Supplier<P> createOperation) {
        P result = createOperation.get();
        result.setYaddaId(yaddaId);
        setPublication(result);
        return result;
    }

    private void removeFromParent() {
        publication.getParent().ifPresent(parent -> parent.removeChild(publication));
    }
    
}
