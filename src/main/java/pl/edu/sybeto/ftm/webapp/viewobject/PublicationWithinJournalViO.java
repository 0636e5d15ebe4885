/*
 * Base class for year, issue and article view objects, each of which holds the view object of its
 * parent. The journal and the publication path are both resolved by walking this parent chain up
 * to the root JournalViO.
 */
package pl.edu.sybeto.ftm.webapp.viewobject;

import java.util.List;

import pl.edu.sybeto.ftm.service.journal.model.PublicationWithinJournal;

public abstract class PublicationWithinJournalViO<P extends PublicationWithinJournal> extends PublicationViO<P> {
    private final PublicationViO<?> parent;

    protected PublicationWithinJournalViO(P publication, PublicationViO<?> parent) {
        super(publication);
        this.parent = parent;
    }

    public final PublicationViO<?> getParent() {
        return parent;
    }

    public String getMonitoringStatus() {
        return getPublication().getMonitoringStatus().name();
    }

    @Override
    public JournalViO getJournal() {
        // Recurses up the chain; for an article this goes from issue to year to journal, which
        // returns itself.
        return parent.getJournal();
    }

    @Override
    public List<PublicationViO<?>> getPublicationsPath() {
        // The root adds nothing and each level appends itself, so an article yields [year, issue,
        // article] without the journal.
        List<PublicationViO<?>> result = parent.getPublicationsPath();
        result.add(this);
        return result;
    }
}
