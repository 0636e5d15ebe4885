/*
 * Links an imported journal to a Yadda journal through the search service, trying ISSN first and
 * title second, and writes the outcome into the journal itself. A single ISSN hit, or an exact
 * title among the first five title hits, counts as a match and overwrites id, title, ISSNs and
 * status. A single title hit without an exact title is only a proposal, which sets id and status.
 * Callers therefore get both a MatchResult and a changed journal.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.imports.model.MatchResult;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.search.YaddaJournalSearchService;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;

@Component
public class JournalCsvYaddaMatcherImpl implements JournalCsvYaddaMatcher {

    public static final String ISSN_SEPARATOR = ", ";

    @Autowired
    private YaddaJournalSearchService searchService;

    @Override
    public MatchResult matchWithYadda(Journal journal) {
        MatchResult matchResult = tryMatchByIssn(journal);
        // The title search runs only when the ISSN search found no single hit, and its result
        // replaces NOT_MATCHED.
        if (matchResult != MatchResult.MATCHED) {
            matchResult = tryMatchingByTitle(journal);
        }
        return matchResult;
    }

    private MatchResult tryMatchingByTitle(Journal journal) {
        MatchResult matchResult = MatchResult.NOT_MATCHED;
        List<YaddaJournal> foundByTitle = searchService.findYaddaJournals(null, journal.getTitle(),
                journal.getYaddaDb());
        Optional<YaddaJournal> exactTitleMatch = findExactTitleMatch(journal, foundByTitle);
        if (exactTitleMatch.isPresent()) {
            updateMatchedJournal(journal, exactTitleMatch.get());
            matchResult = MatchResult.MATCHED;
        } else if (foundByTitle.size() == 1) {
            updateJournalWithProposal(journal, foundByTitle.get(0));
            matchResult = MatchResult.PROPOSAL;
        }
        return matchResult;
    }

    private Optional<YaddaJournal> findExactTitleMatch(Journal journal, List<YaddaJournal> foundByTitle) {
        // Only the first five results are examined, and a title must be contained exactly in a
        // result's titles collection.
        return foundByTitle.stream().limit(5).filter(y -> y.getTitles().contains(journal.getTitle())).findFirst();
    }

    private void updateJournalWithProposal(Journal journal, YaddaJournal yaddaJournal) {
        journal.setYaddaId(yaddaJournal.getYaddaId());
        journal.setJournalStatus(JournalStatus.PROPOSED);
    }

    private MatchResult tryMatchByIssn(Journal journal) {
        List<YaddaJournal> foundByIssn = searchService.findYaddaJournals(journal.getIssn(), null, journal.getYaddaDb());
        MatchResult matchResult = MatchResult.NOT_MATCHED;
        // Zero hits and several hits both count as no match, since neither identifies one journal.
        if (foundByIssn.size() == 1) {
            updateMatchedJournal(journal, foundByIssn.get(0));
            matchResult = MatchResult.MATCHED;
        }
        return matchResult;
    }

    private void updateMatchedJournal(Journal journal, YaddaJournal yaddaJournal) {
        journal.setYaddaId(yaddaJournal.getYaddaId());
        // The first title of the Yadda record replaces the CSV title; a record with several titles
        // supplies whichever its collection yields first.
        journal.setTitle(yaddaJournal.getTitles().iterator().next());
        // Several ISSNs are stored as one string; two values A and B become "A, B".
        journal.setIssn(StringUtils.join(yaddaJournal.getIssns(), ISSN_SEPARATOR));
        journal.setJournalStatus(JournalStatus.NOT_YET_IMPORTED);
    }

}
