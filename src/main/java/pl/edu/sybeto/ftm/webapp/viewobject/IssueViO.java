package pl.edu.sybeto.ftm.webapp.viewobject;

import pl.edu.sybeto.ftm.service.journal.model.Issue;

/**
 * View object for represent {@link Issue}s in given {@link Year}
 */
public class IssueViO extends PublicationWithinJournalViO<Issue> {
    /**
     * The parent is a YearViO, so an issue's publications path is year then issue.
     */
    IssueViO(Issue issue, YearViO year) {
        super(issue, year);
    }

    @Override
    protected PublicationType getPublicationType() {
        return PublicationType.ISSUE;
    }
}
