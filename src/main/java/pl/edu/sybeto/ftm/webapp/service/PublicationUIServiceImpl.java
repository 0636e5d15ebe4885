/*
 * Turns the optional results of PublicationService into required ones. Each getter returns the
 * journal, year, issue or article that was found, or throws the error that UITools builds when the
 * lookup comes back empty. The whole id path goes into that error, so it names every level that
 * was searched.
 */
package pl.edu.sybeto.ftm.webapp.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Year;
import pl.edu.sybeto.ftm.webapp.common.UITools;

@Component
public class PublicationUIServiceImpl implements PublicationUIService {
    @Autowired
    private UITools tools;
    @Autowired
    private PublicationService publicationService;

    @Override
    public Journal getJournal(String id) {
        // orElseThrow takes a supplier, so the error object is created only when the Optional is
        // empty.
        return this.publicationService.findJournal(id).orElseThrow(() -> tools.publicationNotFoundError(id));
    }

    @Override
    public Year getYear(String journalId, String id) {
        return this.publicationService.findYear(journalId, id)
                .orElseThrow(() -> tools.publicationNotFoundError(journalId, id));
    }

    @Override
    public Issue getIssue(String journalId, String yearId, String id) {
        return this.publicationService.findIssue(journalId, yearId, id)
                .orElseThrow(() -> tools.publicationNotFoundError(journalId, yearId, id));
    }

    @Override
    public Article getArticle(String journalId, String yearId, String issueId, String id) {
        // Example: getArticle("j1", "y1", "i1", "a1") with no such article throws the error built
        // from all four ids, not just "a1".
        return this.publicationService.findArticle(journalId, yearId, issueId, id)
                .orElseThrow(() -> tools.publicationNotFoundError(journalId, yearId, issueId, id));
    }
}
