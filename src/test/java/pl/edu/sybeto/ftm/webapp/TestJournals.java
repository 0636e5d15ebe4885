/*
 * Builds one fixture journal in memory, each child created from its parent, and saves it through
 * ErrorsService. The stored copy therefore already carries the computed errors and statuses that
 * the error-action tests start from.
 */
package pl.edu.sybeto.ftm.webapp;

import java.time.LocalDate;

import pl.edu.sybeto.ftm.service.errors.ErrorsService;
import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.PublishingFrequency;
import pl.edu.sybeto.ftm.service.journal.model.Range;
import pl.edu.sybeto.ftm.service.journal.model.Year;

/**
 * An imported archival-only annual journal: year 2010 with issue 1 of two articles, both without a
 * fulltext, so the issue misses 2 fulltexts and every level has errors.
 */
public class TestJournals {

    /**
     * Returns what recalculateErrorsAndSave returns; callers take its id to build request paths.
     */
    public static Journal journalWithArticles(ErrorsService errorsService) {
        Journal journal = new Journal();
        journal.setTitle("Acta Testowa");
        journal.setYaddaDb("bazekon");
        journal.setJournalStatus(JournalStatus.IMPORTED);
        journal.setPublishingFrequency(PublishingFrequency.ANNUAL);
        journal.setAgreementDate(LocalDate.of(2015, 1, 1));
        journal.setArchivalOnly(true);
        journal.addArchivalRange(new Range(2010, 2010));
        // Children are created with their parent passed in and no separate add call, so these
        // constructor calls are what link the year, issue and articles into one tree.
        Year year = new Year(journal);
        year.setValue(2010);
        year.setTitle("Rok 2010");
        Issue issue = new Issue(year);
        issue.setTitle("Nr 1");
        new Article(issue).setTitle("Koszty transportu");
        new Article(issue).setTitle("Rynek pracy");
        // The errors come from the service, not from the test, so assertions see what it derives
        // from two articles without fulltexts.
        return errorsService.recalculateErrorsAndSave(journal);
    }
}
