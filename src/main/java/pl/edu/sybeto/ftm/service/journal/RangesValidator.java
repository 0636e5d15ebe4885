/*
 * Declares range checks that return sets of validation errors: one for a Journal's archival year
 * ranges, and one for from-to ranges judged against an agreement date.
 */
package pl.edu.sybeto.ftm.service.journal;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import pl.edu.sybeto.ftm.service.journal.model.FromTo;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

public interface RangesValidator {
    
    Set<ValidationError> validateArchivalYearsRanges(Journal journal);
    
    Set<ValidationError> validateFromToRanges(LocalDate agreementDate, List<FromTo> ranges);

}
