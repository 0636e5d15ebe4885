/*
 * Copies one Yadda article element into the journal tree through JournalTreeUpdater: first the
 * year, then the issue under that year, then the article under that issue. Ancestors are looked up
 * by hierarchy level. A missing year is replaced by the updater's non-existing-year id, with a
 * localized title and the value Integer.MIN_VALUE. The issue id comes from the number ancestor,
 * else the volume ancestor, else the non-existing-year id. Fulltext URLs are gathered recursively
 * from the content tree, keeping every location of any file that has at least one location
 * matching the configured pattern.
 */
package pl.edu.sybeto.ftm.service.yadda.imports;

import static pl.edu.sybeto.ftm.yadda.client.YaddaHierarchyLevel.NUMBER;
import static pl.edu.sybeto.ftm.yadda.client.YaddaHierarchyLevel.VOLUME;
import static pl.edu.sybeto.ftm.yadda.client.utils.YModelUtils.getAncestor;
import static pl.edu.sybeto.ftm.yadda.client.utils.YModelUtils.yaddaId;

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

    public static final String NO_YEAR_MSG = "model.year.noyadda";
    public static final String NO_ISSUE_MSG = "model.issue.noyadda";

    /**
     * Injected from configuration and applied with matches, so it must cover a whole location
     * string, not just part of it.
     */
    @Value("${ftm-services.yadda.import.localFulltextLocationPattern}")
    private Pattern localFulltextLocationPattern;

    private final MessageSource messageSource;

    @Autowired
    public YaddaUpdate(@Qualifier("ServicesMessageSource") MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public void update(YElement article, JournalTreeUpdater updater) {
        Year year = updateYear(article, updater);

        Optional<YAncestor> volumeAncestor = getAncestor(article, VOLUME);
        Optional<YAncestor> issueAncestor = getAncestor(article, NUMBER);

        // Fallback chain for the issue id. For example, an article with a volume but no number
        // uses the volume's id; with neither, it uses the same non-existing-year id as the year.
        String issueOrVolYId = yaddaId(issueAncestor).orElseGet(
                () -> yaddaId(volumeAncestor).orElse(updater.getNonExistingYearId()));

        // If the chosen id is empty, neither the issue nor the article is updated, although the
        // year update above has already run.
        if (!StringUtils.isEmpty(issueOrVolYId)) {
            // The updater applies updateIssue to the issue for this id under the given year, and
            // the resulting issue becomes the article's parent.
            Issue issue = updater.updateIssue(issueOrVolYId, year, i -> updateIssue(i, volumeAncestor, issueAncestor));

            updater.updateArticle(article.getId(), issue, a -> updateArticle(a, article));
        }
    }

    private Year updateYear(YElement article, JournalTreeUpdater updater) {
        String yId;
        Consumer<Year> updateOperation;
        Optional<YAncestor> yearAncestor = getAncestor(article, YaddaHierarchyLevel.YEAR);

        if (yearAncestor.isPresent()) {
            YAncestor yYear = yearAncestor.get();
            yId = yYear.getIdentity();
            updateOperation = year -> updateYear(year, yYear);
        } else {
            log.warn("Article {} has no year in Yadda!", article.getId());
            // The same non-existing-year id is also the last fallback for the issue id in update.
            yId = updater.getNonExistingYearId();
            updateOperation = this::updateYearNonExistingInYadda;
        }

        return updater.updateYear(yId, updateOperation);
    }

    private void updateYear(Year year, YAncestor yYear) {
        year.setTitle(YModelUtils.getName(yYear));
        YModelUtils.getPublicationYear(yYear).ifPresent(year::setValue);
    }

    private void updateYearNonExistingInYadda(Year year) {
        String title = messageSource.getMessage(NO_YEAR_MSG, null, LocaleContextHolder.getLocale());
        year.setTitle(title);
        // Integer.MIN_VALUE marks a year that has no publication-year value from Yadda.
        year.setValue(Integer.MIN_VALUE);
    }

    private void updateIssue(Issue issue, Optional<YAncestor> volumeAncestor, Optional<YAncestor> issueAncestor) {
        // Defaults are set first, so volume data left over from an earlier import is cleared when
        // the ancestors no longer provide it.
        issue.setTitle(messageSource.getMessage(NO_ISSUE_MSG, null, LocaleContextHolder.getLocale()));
        issue.setVolumeTitle(null);
        issue.setVolumeYaddaId(null);

        // With a number ancestor, the title comes from the number and the volume columns come from
        // the volume if one exists. The issue's own yadda id is not set in this branch.
        issueAncestor.ifPresent(yIssue -> {
            issue.setTitle(YModelUtils.getName(yIssue));
            volumeAncestor.ifPresent(yVolume -> {
                issue.setVolumeTitle(YModelUtils.getName(yVolume));
                issue.setVolumeYaddaId(yVolume.getIdentity());
            });
        });

        // With only a volume, the volume stands in as the issue: title and yadda id come from it,
        // and the volume columns stay null.
        if (!issueAncestor.isPresent()) {
            volumeAncestor.ifPresent(yVolume -> {
                issue.setTitle(YModelUtils.getName(yVolume));
                issue.setYaddaId(yVolume.getIdentity());
            });
        }
    }

    private void updateArticle(Article article, YElement yArticle) {
        article.setTitle(YModelUtils.getName(yArticle));
        // The URL list is rebuilt from the element on every update and replaces the previous one.
        article.setFulltextUrls(findFulltexts(yArticle));
    }

    private List<String> findFulltexts(YElement yArticle) {
        ArrayList<String> fulltextUrls = new ArrayList<>();
        findFulltexts(yArticle.getContents(), fulltextUrls);
        return fulltextUrls;
    }

    private void findFulltexts(List<YContentEntry> contents, ArrayList<String> fulltextUrls) {
        // Depth-first walk: directories are expanded in place, so URLs keep the order in which
        // files appear.
        for (YContentEntry<?> content : contents) {
            if (content.isDirectory()) {
                findFulltexts(contentEntries(content), fulltextUrls);
            } else {
                YContentFile file = (YContentFile)content;
                if (isFulltext(file)) {
                    // Once any location matches, all of the file's locations are added, including
                    // those that do not match the pattern.
                    fulltextUrls.addAll(file.getLocations());
                }
            }
        }
    }

    private boolean isFulltext(YContentFile file) {
        return file.getLocations().stream().anyMatch(this::isFulltext);
    }

    private boolean isFulltext(String location) {
        // Uses matches, so a pattern that fits only part of the location string does not count.
        return localFulltextLocationPattern.matcher(location).matches();
    }

    private List<YContentEntry> contentEntries(YContentEntry<?> content) {
        YContentDirectory dir = (YContentDirectory)content;
        return dir.getEntries();
    }
}
