// Stand-in for the maker's bwmeta model library, which no registry serves: an object with names and
// dates.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.Map;

public abstract class AbstractNDA<T extends AbstractNDA<T>> {

    private final YName defaultName;

    /**
     * Dates by type, e.g. "published".
     */
    private final Map<String, YDate> dates;

    protected AbstractNDA(YName defaultName, Map<String, YDate> dates) {
        this.defaultName = defaultName;
        this.dates = dates;
    }

    /**
     * The first name of the record, or null when it has none.
     */
    public YName getDefaultName() {
        return defaultName;
    }

    public YDate getDate(String type) {
        return dates.get(type);
    }

}
