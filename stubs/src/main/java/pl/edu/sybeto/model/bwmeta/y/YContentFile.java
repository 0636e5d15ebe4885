// Stand-in for the maker's bwmeta model library, which no registry serves: a content file and the
// locations it is stored at.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.List;

public class YContentFile implements YContentEntry<YContentFile> {

    private final List<String> locations;

    public YContentFile(List<String> locations) {
        this.locations = locations;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    public List<String> getLocations() {
        return locations;
    }

}
