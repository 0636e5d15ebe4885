/*
 * Applies a user's ignore and unignore actions to single errors and persists them. Each change
 * updates the error in place and recalculates status for the publication and its ancestors. It
 * then saves the publication's whole journal and returns the publication found under the same ids
 * in the journal that save returns. Ignoring or unignoring an article's missing-fulltext error
 * also adjusts the MISSING_FULLTEXTS count on the article's issue, so the issue stays consistent
 * without a full recalculation. recalculateErrorsAndSave instead runs the full error-and-status
 * pass and then saves.
 */
package pl.edu.sybeto.ftm.service.errors.impl;

import static pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType.MISSING_FULLTEXTS;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ftm.service.errors.ErrorsAndStatusLogic;
import pl.edu.sybeto.ftm.service.errors.ErrorsService;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.IgnoreDetails;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError.ErrorType;

@Service
public class ErrorsServiceImpl implements ErrorsService {

    private ErrorsAndStatusLogic errorsAndStatusLogic;

    private PublicationService publicationService;

    @Autowired
    public ErrorsServiceImpl(ErrorsAndStatusLogic errorsAndStatusLogic, PublicationService publicationService) {
        this.errorsAndStatusLogic = errorsAndStatusLogic;
        this.publicationService = publicationService;
    }

    public <P extends Publication> P ignoreError(PublicationError error, P publication, IgnoreDetails details) {
        // The given details replace any existing ignore, and the publication is always saved.
        error.setIgnoreDetails(details);
        return savePublication(publication);
    }

    public <P extends Publication> P unignoreError(PublicationError error, P publication) {
        // With forceSave false, the publication is saved only when the error actually had ignore
        // details to remove.
        return unignoreError(error, publication, false);
    }

    public Article ignoreMissingFulltextError(Article article) {
        // An article with no missing-fulltext error is returned unchanged and is not saved.
        return article.getMissingFulltextError().map(error -> ignoreMissingFulltextError(error, article)).orElse(article);
    }

    public Article unignoreMissingFulltextError(Article article) {
        return article.getMissingFulltextError().map(error -> unignoreMissingFulltextError(error, article)).orElse(article);
    }

    @Override
    public Journal recalculateErrorsAndSave(Journal journal) {
        errorsAndStatusLogic.calculateErrorsAndStatus(journal);
        return publicationService.save(journal);
    }

    private <P extends Publication> P unignoreError(PublicationError error, P publication, boolean forceSave) {
        boolean unignored = unignoreError(error);
        if (forceSave || unignored) {
            publication = savePublication(publication);
        }
        return publication;
    }

    private Article ignoreMissingFulltextError(PublicationError error, Article article) {
        Article result;
        // An error that is already ignored is left alone and nothing is saved, so the issue count
        // is not decreased twice.
        if (error.hasIgnoreDetails()) {
            result = article;
        } else {
            // The issue's count drops by one before the article's error is ignored forever with an
            // acceptable missing count of 1.
            decreaseMissingCount(article.getIssue(), MISSING_FULLTEXTS);
            IgnoreDetails ignoreDetails = new IgnoreDetails();
            ignoreDetails.setForever(true);
            ignoreDetails.setAcceptableMissingCount(1);
            result = ignoreError(error, article, ignoreDetails);
        }
        return result;
    }

    private Article unignoreMissingFulltextError(PublicationError error, Article article) {
        Article result;
        if (error.hasIgnoreDetails()) {
            // This mirrors the ignore path: the issue's count goes back up by one and the article
            // is always saved.
            increaseMissingCount(article.getIssue(), MISSING_FULLTEXTS);
            result = unignoreError(error, article, true);
        } else {
            result = article;
        }
        return result;
    }

    private void decreaseMissingCount(Publication publication, ErrorType type) {
        publication.getError(type).ifPresent(err -> {
            // A count of 1 or less removes the issue's error instead of leaving it at zero; a
            // count of 3 becomes 2.
            if (err.getMissingCount() <= 1) {
                publication.removeError(err.getType());
            } else {
                err.decreaseMissingCount();
            }
        });
    }

    private void increaseMissingCount(Publication publication, ErrorType type) {
        // When the issue has no error of this type, one with a count of 0 is added and then raised
        // to 1.
        PublicationError error = publication.getError(type).orElseGet(() -> addError(publication, type));
        error.increaseMissingCount();
    }

    private PublicationError addError(Publication publication, ErrorType type) {
        PublicationError error = new PublicationError(type, 0);
        publication.addPublicationError(error);
        return error;
    }

    private boolean unignoreError(PublicationError error) {
        boolean result = false;
        if (error.hasIgnoreDetails()) {
            error.setIgnoreDetails(null);
            result = true;
        }
        return result;
    }

    private <T extends Publication> T savePublication(T publication) {
        errorsAndStatusLogic.calculateStatusOfPublicationAndAncestors(publication);
        Journal journal = publicationService.save(publication.getJournal());
        // The publication is looked up again by its ids within the saved journal, and an
        // IllegalStateException is thrown if it cannot be found there.
        Publication result = journal.getDescendant(publication.getIdsWithinJournal())
                                    .orElseThrow(() -> new IllegalStateException("Could not find publication after journal save"));
        return cast(result);
    }

    @SuppressWarnings("unchecked")
    private <T extends Publication> T cast(Publication publication) {
        // This cast is unchecked, so a publication of another type would fail only where the
        // caller uses the result.
        return (T) publication;
    }
}
