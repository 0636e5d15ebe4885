package pl.edu.sybeto.ftm.webapp.viewobject;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;

/**
 * Common base class for view objects for representation any kind of {@link Publication}.
 */
public abstract class PublicationViO<P extends Publication> {
    private final P publication;

    /**
     * Constant names reach the views as strings through getType, so renaming one changes that
     * output.
     */
    protected enum PublicationType {
        JOURNAL, YEAR, ISSUE, ARTICLE
    }

    protected PublicationViO(P publication) {
        this.publication = publication;
    }

    protected abstract PublicationType getPublicationType();

    /**
     * @return The {@link Journal} view object that is common part of {@link Publication} path.
     */
    public abstract JournalViO getJournal();

    /**
     * Final so every subclass sees the same wrapped publication.
     */
    protected final P getPublication() {
        return publication;
    }

    public String getId() {
        return getPublication().getId();
    }

    public String getTitle() {
        return getPublication().getTitle();
    }

    public String getYaddaId() {
        return getPublication().getYaddaId();
    }

    public boolean isMonitored() {
        return getPublication().isMonitored();
    }

    /**
     * @return The path for represented publication based on {@link PublicationViO} path.
     */
    public abstract List<PublicationViO<?>> getPublicationsPath();

    public String getType() {
        return getPublicationType().name();
    }

    public String getUrlPath() {
        List<String> ids = getPublication().getIdsWithinJournal();
        // IDs within the journal joined by slashes, e.g. [a, b, c] gives "a/b/c".
        return String.join("/", ids); 
    }

    /**
     * @return An ID of {@link Publication} represented in data entry form.
     */
    public String getIdForUI() {
        // All IDs joined by underscores, e.g. [a, b] gives "a_b", for use as a form element ID.
        return StringUtils.join(getPublication().getIds(), "_");
    }

    public Collection<PublicationError> getPublicationErrors() {
        return getPublication().getPublicationErrors();
    }

    public String getStatus() {
        return getPublicationStatus().name();
    }

    public PublicationStatus getPublicationStatus() {
        // A null status is reported as UNKNOWN, so getStatus never fails on it.
        return Optional.ofNullable(getPublication().getStatus()).orElse(PublicationStatus.UNKNOWN);
    }

    public int getArticlesCount() {
        return getPublication().getArticlesCount();
    }

    public int getArticlesWithFulltextCount() {
        return getPublication().getArticlesWithFulltextCount();
    }
}
