/*
 * Adds a parent link for every non-root node, along with a monitoring status that starts as
 * UNKNOWN. The parent reference is not persisted. After loading it is rebuilt top-down by
 * setupJournalHierarchy, and getJournal follows that chain up to the root.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import java.util.Optional;

import org.springframework.data.annotation.Transient;

/**
 *  All publication nodes within journal; all nodes except root Journal node.
 *
 * @param <P> Parent type.
 * @param <T> Self type.
 * @param <C> Children type.
 *
 */
public abstract class AbstractPublicationWithinJournal<P extends AbstractPublication<?, T>,
    T extends AbstractPublicationWithinJournal<P, T, C>,
    C extends AbstractPublicationWithinJournal<T, ?, ?>> extends AbstractPublication<T, C> implements PublicationWithinJournal {
        
    private MonitoringStatus  monitoringStatus = MonitoringStatus.UNKNOWN;
    /**
     * Marked Transient, so it is unset after loading until setupJournalHierarchy fills it in.
     */
    @Transient
    protected P parent;
    
    protected AbstractPublicationWithinJournal() {}
    
    protected AbstractPublicationWithinJournal(P parent) {
        // Registering through addChild is what sets this.parent, by way of setParent.
        parent.addChild(thisPublication());
    }
    
    @Override 
    public Optional<Publication> getParent() {
        return Optional.ofNullable(parent);
    }
    
    protected void setParent(P parent) {
        this.parent = parent;
    }
    
    @Override
    public MonitoringStatus getMonitoringStatus() {
        return monitoringStatus;
    }

    @Override
    public void setMonitoringStatus(MonitoringStatus status) {
        this.monitoringStatus = status;        
    }
    
    @Override
    public boolean isMonitored() {
        return this.monitoringStatus.isMonitored();
    }
    
    @Override
    public Journal getJournal() {
        // Recurses upward to the root Journal; it throws NullPointerException while the parent
        // link is unset.
        return parent.getJournal();
    }
    
    /**
     * Sets this node's parent and then descends, so that each child points back at this node.
     */
    protected final void setupJournalHierarchy(P parent) {
        setParent(parent);
        this.getChildren().forEach(c -> c.setupJournalHierarchy(thisPublication()));
    }
    
}
