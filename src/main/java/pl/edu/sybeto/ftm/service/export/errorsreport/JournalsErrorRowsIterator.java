/*
 * Expands a sequence of journals into error report rows. For each journal it collects the journal
 * and its non-article descendants in pre-order and hands them to a per-publication iterator. A
 * journal currently within its grace period yields nothing unless the caller asked for such
 * journals; otherwise the journal's grace period state is passed down so each of its rows records
 * it.
 */
package pl.edu.sybeto.ftm.service.export.errorsreport;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Iterator;

import pl.edu.sybeto.ftm.service.journal.model.FilteringVisitor;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Publication;
import pl.edu.sybeto.ftm.tool.NestedIterator;

public class JournalsErrorRowsIterator extends NestedIterator<Journal, ErrorReportRow> {

    /**
     * Its boolean result decides which publications stay in each journal's descendant stream.
     */
    private final FilteringVisitor excludeArticles = new FilteringVisitor().excludeArticles();

    private final ErrorToReportRowConverter converter;

    private final boolean withIgnored;

    private final boolean withGracePeriod;

    public JournalsErrorRowsIterator(Iterator<Journal> journals, ErrorToReportRowConverter converter, boolean withIgnored, boolean withGracePeriod) {
        super(journals);
        this.converter = converter;
        this.withIgnored = withIgnored;
        this.withGracePeriod = withGracePeriod;
    }

    @Override
    protected Iterator<ErrorReportRow> createNestedIterator(Journal journal) {
        // Checked against today's date each time a journal's nested iterator is created, not once
        // per export.
        boolean gracePeriod = journal.isWithinGracePeriod(LocalDate.now());
        // Example: a journal in its grace period with withGracePeriod false yields an empty
        // iterator; with it true, its rows are produced and flagged as grace period.
        return gracePeriod && !withGracePeriod ? Collections.emptyIterator() : new PublicationsErrorsIterator(descendantsWithoutArticles(journal), gracePeriod, converter, withIgnored);

    }

    private Iterator<Publication> descendantsWithoutArticles(Journal journal) {
        return journal.descendantsAndPublicationPreOrder()
                             .filter(this::isNotArticle)
                             .iterator();
    }

    private boolean isNotArticle(Publication publication) {
        return publication.accept(excludeArticles);
    }
}
