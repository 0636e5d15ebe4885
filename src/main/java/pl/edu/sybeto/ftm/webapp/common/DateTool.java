package pl.edu.sybeto.ftm.webapp.common;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Date formats of the UI.
 */
public class DateTool {

    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    private DateTool() {
    }

    /**
     * Throws DateTimeParseException for text not in the dd.MM.yyyy form.
     */
    public static LocalDate parseLocalDate(String text) {
        return LocalDate.parse(text, DATE_FORMATTER);
    }
}
