/*
 * Fills Spring MVC models with shared view attributes under the ML_ key names. These are the UI
 * date pattern and formatters, today's date, the value arrays of the publication and journal
 * status enums, the version and build number from properties, and the configured Yadda database
 * names. CommonModelAdvice calls the constants and version methods for controllers in the webapp
 * package. The database list is added only by callers that ask for it, such as the export page.
 */
package pl.edu.sybeto.ftm.webapp.common;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

import pl.edu.sybeto.ftm.service.config.ConfigurationService;
import pl.edu.sybeto.ftm.service.journal.model.JournalStatus;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;
import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;

@Component
public class CommonModel {

    /**
     * Lowercased when the class loads, giving the pattern "dd.mm.yyyy" for the UI. Java-side
     * formatting uses the DateTool formatters instead.
     */
    public static final String DATE_FORMAT_UI = "dd.MM.yyyy".toLowerCase();
    
    public static final String ML_DATE_FORMAT = "dateFormat";
    public static final String ML_DATE_FORMATTER = "dateFormatter";
    public static final String ML_DATE_TIME_FORMATTER = "dateTimeFormatter";
    public static final String ML_TODAY = "today";
    public static final String ML_STATUSES = "statuses";
    public static final String ML_JOURNAL_STATUSES = "journalStatuses";
    public static final String ML_FTM_VERSION = "version";
    public static final String ML_FTM_BUILD_NUMBER = "buildNumber";
    public static final String ML_DATABASES = "databases";

    /**
     * Filled from the ftm.version property; the placeholder gives no default value.
     */
    @Value("${ftm.version}")
    private String version;

    /**
     * Filled from the ftm.buildNumber property, also with no default.
     */
    @Value("${ftm.buildNumber}")
    private String buildNumber;
    
    /**
     * Source of the Yadda configuration, read again on each addYaddaDatabaseNames call.
     */
    private final ConfigurationService configurationService;
    
    @Autowired
    public CommonModel(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    /** adds attributes to the model: DATE_FORMAT_UI, DATE_FORMATTER, TODAY, STATUSES */
    public void addConstants(Model model) {
        model.addAttribute(ML_DATE_FORMAT, DATE_FORMAT_UI);
        model.addAttribute(ML_DATE_FORMATTER, DateTool.DATE_FORMATTER);
        model.addAttribute(ML_DATE_TIME_FORMATTER, DateTool.DATE_TIME_FORMATTER);
        // Computed on every call with the JVM default time zone and added as a formatted string,
        // not a LocalDate.
        model.addAttribute(ML_TODAY, LocalDate.now().format(DateTool.DATE_FORMATTER));
        // The arrays from values() put every enum constant in the model, in declaration order, for
        // status lists in views.
        model.addAttribute(ML_STATUSES, PublicationStatus.values());
        model.addAttribute(ML_JOURNAL_STATUSES, JournalStatus.values());
    }
    
    /** adds "databases" list (of names) to the model; ML_DATABASES */
    public void addYaddaDatabaseNames(Model model) {
        // The list is rebuilt on each call, keeps the order of the configuration's stream, and may
        // be empty if no databases are configured.
        List<String> databases = configurationService.getYaddaConfiguration().getDatabases() // Stream<YaddaDatabase>
                .map(YaddaDatabase::getName) // Mapping stream to String
                .collect(Collectors.toList());
        model.addAttribute(ML_DATABASES, databases);
    }
    
    public void addVersionInfo(Model model) {
        model.addAttribute(ML_FTM_VERSION, version);
        model.addAttribute(ML_FTM_BUILD_NUMBER, buildNumber);
    }
}
