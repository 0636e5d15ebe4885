package pl.edu.sybeto.ftm.service.errors;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.IgnoreDetails;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;

/**
 * Every method returns a publication. Callers should go on with the returned instance, since the
 * contract does not promise the argument itself is changed. The generic methods keep the caller's
 * concrete publication type.
 */
public interface ErrorsService {
    /**
     * Ignore a {@link PublicationError}
     *
     * @param error   - error to ignore
     * @param pub     - publication
     * @param details - details of ignoring
     * @return publication without this error on the list
     */
    <P extends Publication> P ignoreError(PublicationError error, P pub, IgnoreDetails details);

    /**
     * Convert ignored error on a publication back to non-ignored error
     *
     * @param ignoredError
     * @param publication
     * @param <P>
     * @return publication with ignoredError removed and error added
     */
    <P extends Publication> P unignoreError(PublicationError ignoredError, P publication);

    /**
     * Ignore the missing fulltext error of a publication,
     * without considering what will happen after unignoring
     * <p>
     * If a publication is not in grace period and not fulltext-free,
     * this action is not allowed, so an {@link IllegalArgumentException}
     * is thrown.
     *
     * @param pub - publication for which missing fulltext error should be ignored
     * @return publication with missing fulltext error ignored
     */
    Article ignoreMissingFulltextError(Article pub);

    /**
     * Unignore the missing fulltext error of a publication
     *
     * @param pub
     * @return publication with missing fulltext error unignored
     */
    Article unignoreMissingFulltextError(Article pub);

    /**
     * <p>Recalculates all errors of the journal and saves it to a database.</p>
     *
     * @param journal to be updated
     */
    Journal recalculateErrorsAndSave(Journal journal);
}
