/*
 * Maps a publishing frequency to its number of issues per year, and back through a lookup table
 * built once from all constants.
 */
package pl.edu.sybeto.ftm.service.journal.model;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum PublishingFrequency {

    MONTHLY(12), BIMONTHLY(6), QUARTERLY(4), ONCE_PER_FOUR_MONTHS(3), SEMIANNUAL(2), ANNUAL(1), LESS_THAN_ONE_ISSUE_PER_YEAR(0);

    /**
     * Every constant has a distinct count from 0 to 12, so toMap finds no duplicate keys.
     */
    private static final Map<Integer, PublishingFrequency> byIssuesPerYearMap =
            Arrays.stream(PublishingFrequency.values())
                    .collect(Collectors.toMap(f -> f.issuesPerYear, Function.identity()));

    private final int issuesPerYear;

    PublishingFrequency(int issuesPerYear) {
        this.issuesPerYear = issuesPerYear;
    }

    public int getIssuesPerYear() {
        return issuesPerYear;
    }

    /**
     * Returns null for a value with no constant, such as 5.
     */
    public static PublishingFrequency byIssuesPerYear(int issuesPerYear) {
        return byIssuesPerYearMap.get(issuesPerYear);
    }

    public static boolean isValidIssuesPerYearValue(int issuesPerYear) {
        return byIssuesPerYearMap.containsKey(issuesPerYear);
    }

    /**
     * True only for 0, the value of LESS_THAN_ONE_ISSUE_PER_YEAR.
     */
    public static boolean isRegularFrequencyWithLessThanOneIssuePerYear(int issuesPerYear) {
        return issuesPerYear == LESS_THAN_ONE_ISSUE_PER_YEAR.issuesPerYear;
    }
}
