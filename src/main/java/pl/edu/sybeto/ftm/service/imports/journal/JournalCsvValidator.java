/*
 * Checks a journal read from CSV. validateJournal returns every validation error found, and
 * validateYaddaIdDuplication uses the Yadda match result to report at most one error.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import java.util.List;
import java.util.Optional;

import pl.edu.sybeto.ftm.service.imports.model.MatchResult;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

public interface JournalCsvValidator {
    List<ValidationError> validateJournal(Journal journal);
    Optional<ValidationError> validateYaddaIdDuplication(Journal journal, MatchResult yaddaMatchResult);
}
