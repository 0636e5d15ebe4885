/*
 * Date helper for half-open ranges: with range 1–10 March, 1 March is inside but 10 March is not.
 */
package pl.edu.sybeto.ftm.tool;

import java.time.LocalDate;

public class LocalDates {

    private LocalDates() {
    }

    public static boolean isBetween(LocalDate date, LocalDate fromInclusive, LocalDate untilExclusive) {
        return !date.isBefore(fromInclusive) && date.isBefore(untilExclusive);
    }

}
