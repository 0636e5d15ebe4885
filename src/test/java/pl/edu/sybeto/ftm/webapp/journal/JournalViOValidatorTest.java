/*
 * Checks the error codes JournalViOValidator reports for journal edit forms. Each case fills a
 * JournalEditViO and passes it to codes(), which collects every error code the validator adds. The
 * list is compared exactly, so the order in which the validator checks fields is part of what is
 * tested. One case first saves a journal through publicationService, then builds its form from the
 * stored data.
 */
package pl.edu.sybeto.ftm.webapp.journal;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.Errors;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublishingFrequency;
import pl.edu.sybeto.ftm.webapp.AbstractWebTest;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalEditViO;
import pl.edu.sybeto.ftm.webapp.viewobject.PublicationViewObjectFactory;

public class JournalViOValidatorTest extends AbstractWebTest {

    @Autowired
    private JournalViOValidator validator;

    @Autowired
    private PublicationViewObjectFactory viewObjectFactory;

    @Test
    public void refusesMissingTitleAndDateMalformedDateNegativeGracePeriodAndRareFrequencyOutOfRange() {
        JournalEditViO form = new JournalEditViO();
        form.setTitle(" ");
        form.setAgreementDate("");
        form.setGracePeriodMonths("-1");
        form.setPublishingFrequency(PublishingFrequency.LESS_THAN_ONE_ISSUE_PER_YEAR);
        form.setPublicationYearsFreq("1");
        form.setPublicationYearsFreqBase("rok");
        // A blank title and an empty date both count as missing, and -1 months is negative. With
        // fewer than one issue a year, both frequency fields are checked: 1 is not above 1, and
        // the non-numeric base is not a number. The expected order is title, grace period,
        // frequency, base, then date.
        assertThat(codes(form)).containsExactly("validation.journal.title.required",
                "validation.journal.GRACE_PERIOD_MUST_BE_NONNEGATIVE_NUMBER",
                "validation.journal.publicationYearsFrequency.mustBeNumberGT_1_LT_100",
                "validation.journal.publicationYearsFrequencyBase.mustBeNumberGT_0_LT_3000",
                "validation.journal.agreementDate.required");

        form.setTitle("Acta");
        // The date is present but lacks the two-digit day and month of 01.03.2015, which passes
        // below, so only the format error remains. 0 months passes the non-negative check. With
        // ANNUAL, the leftover "1" and "rok" raise no errors.
        form.setAgreementDate("1.3.2015");
        form.setGracePeriodMonths("0");
        form.setPublishingFrequency(PublishingFrequency.ANNUAL);
        assertThat(codes(form)).containsExactly("validation.journal.agreementDate.wrong.format");

        form.setPublishingFrequency(PublishingFrequency.LESS_THAN_ONE_ISSUE_PER_YEAR);
        // Both bounds are exclusive: 100 is not below 100 and 3000 is not below 3000, so both
        // fields fail again. The date still has the bad format.
        form.setPublicationYearsFreq("100");
        form.setPublicationYearsFreqBase("3000");
        assertThat(codes(form)).containsExactly("validation.journal.publicationYearsFrequency.mustBeNumberGT_1_LT_100",
                "validation.journal.publicationYearsFrequencyBase.mustBeNumberGT_0_LT_3000",
                "validation.journal.agreementDate.wrong.format");
    }

    @Test
    public void journalKeepsItsOwnYaddaIdAndUnknownDatabaseIsRefused() {
        Journal journal = new Journal();
        journal.setYaddaDb("bazekon");
        journal.setYaddaId("bwmeta1.element.acta");
        // The journal is saved first, so the form describes a stored journal. The validator must
        // then accept the yadda id that this same journal already holds.
        JournalEditViO stored = viewObjectFactory.createJournalEditViewObject(publicationService.save(journal));
        stored.setTitle("Acta");
        stored.setAgreementDate("01.03.2015");
        assertThat(codes(stored)).isEmpty();

        // A new form with the same yadda id but a database name the validator does not know gets
        // only the unknown-database code.
        JournalEditViO form = new JournalEditViO();
        form.setTitle("Acta");
        form.setAgreementDate("01.03.2015");
        form.setYaddaId("bwmeta1.element.acta");
        form.setYaddaDb("nieznana");
        assertThat(codes(form)).containsExactly("validation.journal.yadda.unknownDatabase");
    }

    /**
     * Returns the codes in the order the validator added them. A fresh BeanPropertyBindingResult
     * per call keeps errors from earlier calls out of later assertions.
     */
    private List<String> codes(JournalEditViO form) {
        Errors errors = new BeanPropertyBindingResult(form, "journalViO");
        validator.validate(form, errors);
        return errors.getAllErrors().stream().map(e -> e.getCode()).collect(Collectors.toList());
    }
}
