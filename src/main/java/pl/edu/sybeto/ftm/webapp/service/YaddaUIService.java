/*
 * Rules that tie a journal's status to its Yadda link, in one form for the edit view object and
 * one for the stored journal, plus URL building for a Yadda document in a named database.
 */
package pl.edu.sybeto.ftm.webapp.service;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalEditViO;

public interface YaddaUIService {
    void updateStatusRelatedToYaddaJournalIfNecessary(JournalEditViO journal);

    void updateStatusRelatedToYaddaJournalIfNecessary(Journal journal, boolean acceptYaddaJournalProposal);

    JournalStatus calculateStatus(JournalStatus currentStatus, String yaddaId, boolean acceptYaddaJournalProposal);

    String getYaddaUrl(String yaddaId, String yaddaDb);
}
