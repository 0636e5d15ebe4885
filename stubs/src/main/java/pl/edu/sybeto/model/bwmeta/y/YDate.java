// Stand-in for the maker's bwmeta model library, which no registry serves: a date; the record gives its
// year.
package pl.edu.sybeto.model.bwmeta.y;

public class YDate {

    private final int year;

    public YDate(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

}
