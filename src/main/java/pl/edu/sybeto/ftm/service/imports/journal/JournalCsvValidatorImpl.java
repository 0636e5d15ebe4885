/*
 * Checks a journal read from an import CSV and collects every problem instead of stopping at the
 * first one. It covers the title, the target database, duplicates already stored, the grace
 * period, publication frequency, the agreement date and archival ranges. A separate check, run
 * only after matching with Yadda, reports when the Yadda id assigned by matching already belongs
 * to a stored journal in the same database. Both checks return error codes rather than throwing,
 * so the import can record them per row.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.config.ConfigurationService;
import pl.edu.sybeto.ftm.service.imports.model.MatchResult;
import pl.edu.sybeto.ftm.service.journal.GracePeriodValidator;
import pl.edu.sybeto.ftm.service.journal.PublicationFrequenciesValidator;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.RangesValidator;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

@Component
public class JournalCsvValidatorImpl implements JournalCsvValidator {

    private RangesValidator rangesValidator;

    private PublicationFrequenciesValidator freqValidator;
    private GracePeriodValidator gracePeriodValidator;
    private ConfigurationService configurationService;
    private PublicationService publicationService;

    @Autowired
    public JournalCsvValidatorImpl(RangesValidator rangesValidator,
            PublicationFrequenciesValidator freqValidator, GracePeriodValidator gracePeriodValidator,
            ConfigurationService configurationService, PublicationService publicationService) {
        this.rangesValidator = rangesValidator;
        this.freqValidator = freqValidator;
        this.gracePeriodValidator = gracePeriodValidator;
        this.configurationService = configurationService;
        this.publicationService = publicationService;
    }

    @Override
    public List<ValidationError> validateJournal(Journal journal) {
        List<ValidationError> errors = new ArrayList<>();
        if (StringUtils.isBlank(journal.getTitle())) {
            errors.add(ValidationError.EMPTY_TITLE);
        }

        if (!configurationService.yaddaDatabaseExists(journal.getYaddaDb())) {
            errors.add(ValidationError.UNKNOWN_DATABASE);
        }
        // Reported when the title or the ISSN matches a journal already stored in the same
        // database, so re-importing the same file gives this error on its rows.
        if (publicationService.existsJournalFromYaddaDbWithTitleOrIssn(journal.getYaddaDb(), journal.getTitle(), journal.getIssn())) {
            errors.add(ValidationError.JOURNAL_WITH_ISSN_OR_TITLE_EXISTS);
        }

        // Adds at most one error; the frequency and range validators may add several.
        gracePeriodValidator.validateGracePeriod(journal).ifPresent(errors::add);

        errors.addAll(freqValidator.validatePublicationFrequency(journal));

        if (journal.getAgreementDate() == null) {
            errors.add(ValidationError.AGREEMENT_DATE_REQUIRED);
        }

        errors.addAll(rangesValidator.validateArchivalYearsRanges(journal));
        return errors;
    }

    @Override
    public Optional<ValidationError> validateYaddaIdDuplication(Journal journal, MatchResult matchResult) {
        // Applies only when matching assigned an id, that is MATCHED or PROPOSAL; any other result
        // returns empty. Since && binds tighter than ||, this reads as (neither MATCHED nor
        // PROPOSAL) or (id not taken).
        if (matchResult != MatchResult.MATCHED && matchResult != MatchResult.PROPOSAL
                || !yaddaIdAlreadyAssigned(journal))
            return Optional.empty();
        return Optional.of(ValidationError.YADDA_ID_ALREADY_CHOSEN);
    }

    private boolean yaddaIdAlreadyAssigned(Journal journal) {
        // A blank id means nothing was assigned, so there is nothing to collide with and no lookup
        // is made.
        if (StringUtils.isNotBlank(journal.getYaddaId())) {
            return publicationService.findOneByYaddaIdAndYaddaDatabase(journal.getYaddaId(), journal.getYaddaDb())
                    .isPresent();
        }
        return false;
    }
}
