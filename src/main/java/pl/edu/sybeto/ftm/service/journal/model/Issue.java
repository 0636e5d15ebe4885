package pl.edu.sybeto.ftm.service.journal.model;

import com.google.common.base.MoreObjects;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents issue in journal year.
 *  
 */
public class Issue extends AbstractPublicationWithIndexBasedId<Year, Issue, Article> {

    private String volumeYaddaId;
    private String volumeTitle;
    private LocalDate publicationDate;
    private List<Article> articles = new ArrayList<>();

    private Issue() {
    }

    public Issue(Year year) {
        super(year);
    }

    public Year getYear() {
        return parent;
    }

    @Override
    protected MoreObjects.ToStringHelper toStringHelper() {
        return super.toStringHelper()
                .add("publicationDate", publicationDate);
    }

    public LocalDate getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(LocalDate publicationDate) {
        this.publicationDate = publicationDate;
    }
    
    public String getVolumeYaddaId() {
        return volumeYaddaId;
    }

    public void setVolumeYaddaId(String volumeYaddaId) {
        this.volumeYaddaId = volumeYaddaId;
    }
    
    /**
     * Overrides {@link Publication#getTitle()}. Returned title is composed of Volume title and the Issue title; only
     * Issue title is returned if {@code volumeTitle} is missing.
     * 
     * @return full issue title composed of {Volume label} ({Issue} title)
     */
    @Override
    public String getTitle() {
        // Null and empty parts are dropped. Volume "12" and issue "3" give "12 (3)"; issue "3"
        // alone gives "3"; with both parts empty the title is empty.
        List<String> titles = Stream.of(volumeTitle, super.getTitle()).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        return titles.size() == 2 ? String.format("%s (%s)", titles.get(0), titles.get(1)) : String.join("", titles);
    }

    public String getVolumeTitle() {
        return volumeTitle;
    }

    public void setVolumeTitle(String volumeTitle) {
        this.volumeTitle = volumeTitle;
    }

    /**
     * The raw issue title, without the volume part that getTitle adds.
     */
    public String getIssueTitle() {
        return super.getTitle();
    }

    @Override
    public <R> R accept(PublicationVisitor<R> visitor) {
        return visitor.visit(this);
    }

    @Override
    protected List<Article> getChildren() {
        // The live list; each article's id is its position in it.
        return articles;
    }

}
