// Stand-in for the maker's bwmeta model library, which no registry serves: an element above another one in
// a hierarchy.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.Map;

public class YAncestor extends AbstractNDA<YAncestor> {

    private final String level;

    private final String identity;

    public YAncestor(String level, String identity, YName defaultName, Map<String, YDate> dates) {
        super(defaultName, dates);
        this.level = level;
        this.identity = identity;
    }

    public String getLevel() {
        return level;
    }

    public String getIdentity() {
        return identity;
    }

}
