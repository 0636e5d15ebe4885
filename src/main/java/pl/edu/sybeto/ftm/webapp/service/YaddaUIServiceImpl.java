/*
 * Derives a journal's status from its Yadda link and builds Yadda document URLs from
 * configuration. Both update methods read the status and Yadda id from the journal, compute the
 * new status with calculateStatus and write it back, changing the caller's object in place. The
 * edit variant takes the accept flag from isLinkToYadda, and the stored-journal variant takes it
 * from its parameter.
 */
package pl.edu.sybeto.ftm.webapp.service;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.config.ConfigurationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalEditViO;

@Component
public class YaddaUIServiceImpl implements YaddaUIService {
    private final ConfigurationService configurationService;

    @Autowired
    public YaddaUIServiceImpl(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    @Override
    public void updateStatusRelatedToYaddaJournalIfNecessary(JournalEditViO journal) {
        JournalStatus newStatus = calculateStatus(journal.getJournalStatus(), journal.getYaddaId(), journal.isLinkToYadda());
        journal.setJournalStatus(newStatus);
    }

    @Override
    public void updateStatusRelatedToYaddaJournalIfNecessary(Journal journal, boolean acceptYaddaJournalProposal) {
        JournalStatus newStatus = calculateStatus(journal.getJournalStatus(), journal.getYaddaId(), acceptYaddaJournalProposal);
        journal.setJournalStatus(newStatus);
    }

    @Override
    public JournalStatus calculateStatus(JournalStatus currentStatus, String yaddaId, boolean acceptYaddaJournalProposal) {
        JournalStatus status = currentStatus;
        // The status changes only while currentStatus reports that no Yadda journal is chosen yet
        // and a non-empty id is present. Example: such a status with id "123" becomes
        // NOT_YET_IMPORTED if the proposal is accepted, otherwise PROPOSED. A null or empty id, or
        // any other status, returns the status unchanged.
        if (currentStatus.isYaddaJournalNotYetChosen() && StringUtils.isNotEmpty(yaddaId)) {
            if (acceptYaddaJournalProposal) {
                status = JournalStatus.NOT_YET_IMPORTED;
            } else {
                status = JournalStatus.PROPOSED;
            }
        }
        return status;
    }

    @Override
    public String getYaddaUrl(String yaddaId, String yaddaDb) {
        // Configuration is read on every call. An unknown database gives "" rather than null,
        // matching what the search endpoint returns.
        return configurationService.getYaddaConfiguration().getDatabase(yaddaDb)
                .map(db -> db.getDocumentUrlPattern().getUrl(yaddaId))
                .orElse("");
    }
}
