/*
 * Presents a Year with its JournalViO as parent, so its path holds only itself.
 */
package pl.edu.sybeto.ftm.webapp.viewobject;

import pl.edu.sybeto.ftm.service.journal.model.Year;

public class YearViO extends PublicationWithinJournalViO<Year> {
    public YearViO(Year year, JournalViO journal) {
        super(year, journal);
    }

    @Override
    protected PublicationType getPublicationType() {
        return PublicationType.YEAR;
    }
}
