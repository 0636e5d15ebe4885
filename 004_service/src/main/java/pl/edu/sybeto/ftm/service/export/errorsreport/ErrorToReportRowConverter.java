/*
 * Builds one ErrorReportRow for one publication error, filling the location columns by walking
 * from the given publication up through its ancestors. fromPublicationError seeds a fresh builder
 * with the error and records the publication's yadda id. It then lets the publication dispatch to
 * the visit overload for its concrete type. Each visit fills its own columns and calls the visit
 * for its parent, so an article fills the issue, year and journal columns, while a journal fills
 * only its own.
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
        return new ErrorRowBuilder(error).withPublication(publication).build();
    }

    /**
     * Each row gets a new builder, because the builder mutates its single final row and hands that
     * same object out from build.
     */
    private final class ErrorRowBuilder implements PublicationVisitor<Void> {

        private final ErrorReportRow row = new ErrorReportRow();

        public ErrorRowBuilder(PublicationError error) {
            row.setPublicationError(error);
        }

        public ErrorRowBuilder withPublication(Publication publication) {
            row.setYaddaId(publication.getYaddaId());
            // accept selects the visit overload for the runtime type. The yadda id and error are
            // already set, so the visits only add location columns.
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
            row.setNote(journal.getNote());
            return null;
        }

        @Override
        public Void visit(Year year) {
            row.setYear(year.getTitle());
            // Chaining upward lets the year's journal supply the remaining title, database, ISSN
            // and note columns.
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
            // An article contributes no columns of its own here; it is identified only by the
            // yadda id set in withPublication.
            visit(article.getIssue());
            return null;
        }

    }
}
