/*
 * Imports journals from a CSV stream and records the outcome of the run. Each row has its archival
 * ranges trimmed to the agreement year, is validated, is matched with Yadda only when valid, and
 * is saved only if no errors remain. Every row, saved or not, gets an import info entry with its
 * match result and errors. An exception stops reading, marks the import as failed with its message
 * and keeps the entries gathered so far. The import summary is then saved and returned.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import com.fasterxml.jackson.databind.MappingIterator;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.imports.model.ImportData;
import pl.edu.sybeto.ftm.service.imports.model.JournalImportInfo;
import pl.edu.sybeto.ftm.service.imports.model.MatchResult;
import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.Range;
import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

@Component
public class JournalImportServiceImpl implements JournalImportService {

    private static final Logger log = LoggerFactory.getLogger(JournalImportServiceImpl.class);

    private JournalsCsvReaderImpl csvReader;

    private JournalCsvValidator journalCsvValidator;

    private JournalCsvYaddaMatcherImpl yaddaMatcher;

    private PublicationService publicationService;

    private ImportDataService importDataService;

    @Autowired
    public JournalImportServiceImpl(JournalsCsvReaderImpl csvReader, JournalCsvValidator journalCsvValidator, JournalCsvYaddaMatcherImpl yaddaMatcher, PublicationService publicationService, ImportDataService importDataService) {
        this.csvReader = csvReader;
        this.journalCsvValidator = journalCsvValidator;
        this.yaddaMatcher = yaddaMatcher;
        this.publicationService = publicationService;
        this.importDataService = importDataService;
    }

    @Override
    public ImportData importJournals(InputStream csv) throws IOException {
        // The run is timestamped at the start, before any row is read.
        ImportData result = new ImportData(Instant.now());
        int importedAmount = 0;
        try (MappingIterator<Journal> journals = csvReader.readJournalsFromCsv(csv)) {
            while (journals.hasNext()) {
                Journal importedJournal = journals.next();
                // Trimming happens before validation, so the range validator sees the adjusted
                // ranges.
                adjustRangesBeforeAgreement(importedJournal);
                List<ValidationError> errors = journalCsvValidator.validateJournal(importedJournal);
                // Matching may add YADDA_ID_ALREADY_CHOSEN to errors, so it must run before the
                // size check below.
                MatchResult matchResult = matchWithYadda(importedJournal, errors);
                JournalImportInfo journalInfo = new JournalImportInfo(matchResult, importedJournal, errors);
                // Only error-free journals are saved; the returned instance replaces the local one
                // so its id can be recorded.
                if (errors.size() == 0) {
                    importedJournal = publicationService.save(importedJournal);
                    journalInfo.setJournalFtmId(importedJournal.getId());
                    importedAmount++;
                }
                result.addJournalImportInfo(journalInfo);
            }
        } catch (Exception e) {
            log.warn("CSV processing error", e);
            result.setCsvParseError(true);
            result.setParseErrorException(e.getLocalizedMessage());
        }
        // Counts only journals saved before any failure.
        result.setImportedAmount(importedAmount);
        return importDataService.save(result);
    }

    private void adjustRangesBeforeAgreement(Journal importedJournal) {
        // a missing agreement date is reported by the validator
        if (importedJournal.getAgreementDate() == null) {
            return;
        }
        int agreementYear = importedJournal.getAgreementDate().getYear();
        boolean rangeNotNull;
        List<Range> rangesBeforeAgreement = new ArrayList<>();
        // Example with an agreement in 2010: 2005-2008 is kept, 2008-2012 becomes 2008-2010, and
        // 2011-2015 is dropped. Null ranges and ranges failing isNotNull are dropped too.
        for (Range range : importedJournal.getArchivalYears()) {
            rangeNotNull = range != null && range.isNotNull();
            boolean bothEndsAfterAgreement = rangeNotNull && range.getFrom() > agreementYear && range.getTo() > agreementYear;
            if (rangeNotNull && !bothEndsAfterAgreement) {
                if (range.getTo() > agreementYear)
                    range.setTo(agreementYear);
                rangesBeforeAgreement.add(range);
            }
        }
        importedJournal.setArchivalYears(rangesBeforeAgreement);
    }

    /**
     * Does not try to match if data are not valid.
     */
    private MatchResult matchWithYadda(Journal importedJournal, List<ValidationError> errors) {
        MatchResult matchResult = MatchResult.UNKNOWN;
        // Matching is skipped for invalid rows, leaving UNKNOWN as their result.
        if (errors.isEmpty()) {
            matchResult = yaddaMatcher.matchWithYadda(importedJournal);
            // The duplication error goes into the caller's list, so the caller's size check sees
            // it.
            journalCsvValidator.validateYaddaIdDuplication(importedJournal, matchResult).ifPresent(e -> errors.add(e));
        }
        return matchResult;
    }

}
