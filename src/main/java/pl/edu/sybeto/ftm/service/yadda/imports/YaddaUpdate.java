/*
 * Merges one Yadda article element into a journal tree through JournalTreeUpdater. It resolves the
 * year first, then the issue, then the article, filling in titles, volume data and fulltext URLs.
 * The year comes from the article's year ancestor, or, when that is absent, from a placeholder
 * year with a localized title. The issue is keyed by the number ancestor's id, or by the volume's
 * id when there is no number. Fulltext URLs are gathered by walking the content directories and
 * keeping every location of each file that has at least one location matching a configured
 * pattern.
 */
package pl.edu.sybeto.ftm.service.yadda.imports;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.JournalTreeUpdater;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.yadda.client.YaddaHierarchyLevel;
import pl.edu.sybeto.ftm.yadda.client.utils.YModelUtils;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;

@Component
public class YaddaUpdate {

    private static final Logger log = LoggerFactory.getLogger(YaddaUpdate.class);

    /**
     * Message key for the title of the placeholder year.
     */
    public static final String NO_YEAR_MSG = "model.year.noyadda";

    /**
     * Filled by field injection after construction, so it is still null inside the constructor.
     */
    @Value("${ftm-services.yadda.import.localFulltextLocationPattern}")
    private Pattern localFulltextLocationPattern;

    private final MessageSource messageSource;

    @Autowired
    public YaddaUpdate(@Qualifier("ServicesMessageSource") MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public void update(YElement article, JournalTreeUpdater updater) {
        // The year is resolved before the issue check, so an article with neither a number nor a
        // volume still creates or updates its year.
        Year year = updateYear(article, updater);
        Optional<YAncestor> volumeAncestor = YModelUtils.getAncestor(article, YaddaHierarchyLevel.VOLUME);
        Optional<YAncestor> issueAncestor = YModelUtils.getAncestor(article, YaddaHierarchyLevel.NUMBER);

        // if we have number, use it as yaddaId
        // else, if we have volume, use it instead
        // never use year as yaddaId
        String issueOrVolYId = YModelUtils.yaddaId(issueAncestor).orElseGet(()
                -> YModelUtils.yaddaId(volumeAncestor).orElse(null));
        // With no number id and no volume id, the article is not added; for example, an article
        // whose only ancestor is a year is skipped.
        if (!StringUtils.isEmpty(issueOrVolYId)) {
            // The issue is resolved first because the article is attached to it.
            Issue issue = updater.updateIssue(issueOrVolYId, year, i -> updateIssue(i, volumeAncestor, issueAncestor));
            updater.updateArticle(article.getId(), issue, a -> updateArticle(a, article));
        }
    }

    private Year updateYear(YElement article, JournalTreeUpdater updater) {
        String yId;
        Consumer<Year> updateOperation;
        Optional<YAncestor> yearAncestor = YModelUtils.getAncestor(article, YaddaHierarchyLevel.YEAR);

        if (yearAncestor.isPresent()) {
            YAncestor yYear = yearAncestor.get();
            yId = yYear.getIdentity();
            updateOperation = year -> updateYear(year, yYear);
        } else {
            log.warn("Article {} has no year in Yadda!", article.getId());
            // The year id comes from the updater instead of from Yadda.
            yId = updater.getNonExistingYearId();
            updateOperation = this::updateYearNonExistingInYadda;
        }
        return updater.updateYear(yId, updateOperation);
    }

    private void updateYear(Year year, YAncestor yYear) {
        year.setTitle(YModelUtils.getName(yYear));
        // The value is set only when Yadda provides a publication year; otherwise the earlier
        // value stays.
        YModelUtils.getPublicationYear(yYear).ifPresent(year::setValue);
    }

    private void updateYearNonExistingInYadda(Year year) {
        // The title uses the locale bound to the current thread by LocaleContextHolder, or the
        // default locale when none is bound.
        String title = messageSource.getMessage(NO_YEAR_MSG, null, LocaleContextHolder.getLocale());
        year.setTitle(title);
        // Integer.MIN_VALUE is lower than any real year value, which keeps the placeholder apart
        // from real years.
        year.setValue(Integer.MIN_VALUE);
    }

    private void updateIssue(Issue issue, Optional<YAncestor> volumeAncestor, Optional<YAncestor> issueAncestor) {
        // Volume fields are cleared first, so values from an earlier import do not survive when
        // the article now has no volume.
        issue.setVolumeTitle(null);
        issue.setVolumeYaddaId(null);
        // With a number ancestor, the issue takes the number's title, plus the volume's title and
        // id when a volume exists; for example, volume 12 with number 3 gives number 3's title and
        // volume 12's data.
        issueAncestor.ifPresent(yIssue -> {
            issue.setTitle(YModelUtils.getName(yIssue));
            volumeAncestor.ifPresent(yVolume -> {
                issue.setVolumeTitle(YModelUtils.getName(yVolume));
                issue.setVolumeYaddaId(yVolume.getIdentity());
            });
        });
        // In the volume-only case the volume acts as the issue and gives it its title and yaddaId,
        // while the volume fields stay null.
        if (!issueAncestor.isPresent()) {
            volumeAncestor.ifPresent(yVolume -> {
                issue.setTitle(YModelUtils.getName(yVolume));
                issue.setYaddaId(yVolume.getIdentity());
            });
        }
    }

    private void updateArticle(Article article, YElement yArticle) {
        article.setTitle(YModelUtils.getName(yArticle));
        // The fulltext list is rebuilt on every update and replaces the earlier URLs.
        article.setFulltextUrls(findFulltexts(yArticle));
    }

    private List<String> findFulltexts(YElement yArticle) {
        ArrayList<String> fulltextUrls = new ArrayList<>();
        findFulltexts(yArticle.getContents(), fulltextUrls);
        return fulltextUrls;
    }

    /**
     * Recurses into directories. A file is kept if any one location matches, and then all of its
     * locations are added, including ones that do not match.
     */
    private void findFulltexts(List<YContentEntry> contents, ArrayList<String> fulltextUrls) {
        for (YContentEntry<?> content : contents) {
            if (content.isDirectory()) {
                findFulltexts(contentEntries(content), fulltextUrls);
            } else {
                // Every entry that is not a directory is cast to YContentFile.
                YContentFile file = (YContentFile) content;
                if (isFulltext(file)) {
                    fulltextUrls.addAll(file.getLocations());
                }
            }
        }
    }

    private boolean isFulltext(YContentFile file) {
        return file.getLocations().stream().anyMatch(this::isFulltext);
    }

    private boolean isFulltext(String location) {
        // matches() requires the whole location to fit the pattern, not just a substring.
        return localFulltextLocationPattern.matcher(location).matches();
    }

    private List<YContentEntry> contentEntries(YContentEntry<?> content) {
        YContentDirectory dir = (YContentDirectory) content;
        return dir.getEntries();
    }
}
