/*
 * Lookups down the publication hierarchy of journal, year, issue and article. Each level is
 * addressed by the ids of every level above it plus its own.
 */
package pl.edu.sybeto.ftm.webapp.service;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Year;

public interface PublicationUIService {
    Journal getJournal(String id);

    Year getYear(String journalId, String id);

    Issue getIssue(String journalId, String yearId, String id);

    Article getArticle(String journalId, String yearId, String issueId, String id);
}
