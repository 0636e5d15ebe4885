/*
 * Turns one publication error into a flat report row. It records the error and the publication's
 * Yadda id, then walks up the publication hierarchy with a visitor that copies fields from each
 * level. An article climbs to its issue, an issue to its year and a year to its journal, so each
 * level fills its own columns and then delegates upward. A journal ends the climb.
 */
package pl.edu.sybeto.ftm.service.export.errorsreport;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.Article;
import pl.edu.sybeto.ftm.service.journal.model.Issue;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.service.journal.model.PublicationError;
import pl.edu.sybeto.ftm.service.journal.model.PublicationVisitor;
import pl.edu.sybeto.ftm.service.journal.model.Year;

@Component
public class ErrorToReportRowConverter {

    public ErrorReportRow fromPublicationError(Publication publication, PublicationError error) {
        return new ErrorRowBuilder(error)
                .withPublication(publication)
                .build();
    }

    /**
     * Each builder owns a fresh row, so an instance serves a single conversion.
     */
    private final class ErrorRowBuilder implements PublicationVisitor<Void> {

        private final ErrorReportRow row = new ErrorReportRow();

        public ErrorRowBuilder(PublicationError error) {
            row.setPublicationError(error);
        }

        public ErrorRowBuilder withPublication(Publication publication) {
            row.setYaddaId(publication.getYaddaId());
            // Dispatches to the visit overload for the publication's concrete type, which fills
            // that level and then its ancestors.
            publication.accept(this);
            return this;
        }

        public ErrorReportRow build() {
            return row;
        }

        @Override
        public Void visit(Journal journal) {
            row.setJournalTitle(journal.getTitle());
            row.setDatabase(journal.getYaddaDb());
            row.setIssn(journal.getIssn());
            return null;
        }

        @Override
        public Void visit(Year year) {
            row.setYear(year.getTitle());
            visit(year.getJournal());
            return null;
        }

        @Override
        public Void visit(Issue issue) {
            row.setIssue(issue.getIssueTitle());
            row.setVolume(issue.getVolumeTitle());
            visit(issue.getYear());
            return null;
        }

        @Override
        public Void visit(Article article) {
            // An article adds no columns of its own; only its ancestors' fields reach the row.
            visit(article.getIssue());
            return null;
        }
    }

}
