/*
 * Classifies how a journal read from CSV corresponds to Yadda records.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import pl.edu.sybeto.ftm.service.imports.model.MatchResult;
import pl.edu.sybeto.ftm.service.journal.model.Journal;

public interface JournalCsvYaddaMatcher {
    MatchResult matchWithYadda(Journal journal);
}
