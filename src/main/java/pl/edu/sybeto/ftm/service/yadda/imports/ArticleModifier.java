/*
 * Copies titles, year values, volume data and fulltext locations from Yadda model objects onto the
 * journal tree's Year, Issue and Article entries. Fulltexts are found by walking an article's
 * content tree recursively. A file counts as a fulltext when at least one of its locations matches
 * a configured pattern, and then all of its locations are collected.
 */
package pl.edu.sybeto.ftm.service.yadda.imports;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.yadda.client.utils.YModelUtils;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Updates Yadda journal structure.
 */
@Component
public class ArticleModifier {


    /**
     * Matched with matches(), so the pattern must cover the whole location string, not just part
     * of it.
     */
    @Value("${ftm-services.yadda.import.localFulltextLocationPattern}")
    private Pattern localFulltextLocationPattern;

    void updateYear(Year year, YAncestor yYear) {
        year.setTitle(YModelUtils.getName(yYear));
        // With no publication year found, the year's previous value is left as it was.
        YModelUtils.getPublicationYear(yYear).ifPresent(year::setValue);
    }

    void updateIssue(Issue issue, Optional<YAncestor> volumeAncestor, Optional<YAncestor> issueAncestor) {
        // Volume fields are cleared first, so an issue whose volume ancestor has gone loses stale
        // volume data.
        issue.setVolumeTitle(null);
        issue.setVolumeYaddaId(null);
        issueAncestor.ifPresent(yIssue -> {
            issue.setTitle(YModelUtils.getName(yIssue));
            volumeAncestor.ifPresent(yVolume -> {
                issue.setVolumeTitle(YModelUtils.getName(yVolume));
                issue.setVolumeYaddaId(yVolume.getIdentity());
            });
        });
        // Without an issue ancestor the volume stands in as the issue: its name becomes the title,
        // its identity replaces the issue's Yadda id, and the volume fields stay null. If both
        // ancestors are absent, only the volume fields change.
        if (!issueAncestor.isPresent()) {
            volumeAncestor.ifPresent(yVolume -> {
                issue.setTitle(YModelUtils.getName(yVolume));
                issue.setYaddaId(yVolume.getIdentity());
            });
        }
    }

    void updateArticle(Article article, YElement yArticle) {
        article.setTitle(YModelUtils.getName(yArticle));
        // The fulltext list is replaced as a whole on each update and is empty when nothing
        // matches.
        article.setFulltextUrls(findFulltexts(yArticle));
    }

    private List<String> findFulltexts(YElement yArticle) {
        ArrayList<String> fulltextUrls = new ArrayList<>();
        findFulltexts(yArticle.getContents(), fulltextUrls);
        return fulltextUrls;
    }

    private void findFulltexts(List<YContentEntry> contents, ArrayList<String> fulltextUrls) {
        for (YContentEntry<?> content : contents) {
            if (content.isDirectory()) {
                findFulltexts(contentEntries(content), fulltextUrls);
            } else {
                // Any entry that is not a directory is taken to be a file.
                YContentFile file = (YContentFile) content;
                if (isFulltext(file)) {
                    // Every location of a matching file is added, including ones that do not match
                    // the pattern themselves.
                    fulltextUrls.addAll(file.getLocations());
                }
            }
        }
    }

    private boolean isFulltext(YContentFile file) {
        // One matching location is enough, so a file with locations A (matching) and B (not
        // matching) counts as a fulltext.
        return file.getLocations().stream().anyMatch(this::isFulltext);
    }

    private boolean isFulltext(String location) {
        return localFulltextLocationPattern.matcher(location).matches();
    }

    private List<YContentEntry> contentEntries(YContentEntry<?> content) {
        YContentDirectory dir = (YContentDirectory) content;
        return dir.getEntries();
    }
}
