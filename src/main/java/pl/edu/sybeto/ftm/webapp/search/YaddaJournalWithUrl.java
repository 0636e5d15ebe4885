/*
 * Search result type that carries every field of a Yadda journal plus its document URL, so the
 * controller returns both in one object.
 */
package pl.edu.sybeto.ftm.webapp.search;

import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;

public class YaddaJournalWithUrl extends YaddaJournal {
    private String yaddaUrl;

    /**
     * yaddaUrl stays null until setYaddaUrl is called.
     */
    public YaddaJournalWithUrl(YaddaJournal yaddaJournal) {
        super(yaddaJournal.getYaddaId(), yaddaJournal.getTitles(), yaddaJournal.getIssns(), yaddaJournal.getDatabaseName());
    }

    public String getYaddaUrl() {
        return yaddaUrl;
    }

    public void setYaddaUrl(String yaddaUrl) {
        this.yaddaUrl = yaddaUrl;
    }
}
