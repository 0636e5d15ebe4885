// Stand-in for the maker's bwmeta model library, which no registry serves: a directory of content entries.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.List;

public class YContentDirectory implements YContentEntry<YContentDirectory> {

    private final List<YContentEntry> entries;

    public YContentDirectory(List<YContentEntry> entries) {
        this.entries = entries;
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    public List<YContentEntry> getEntries() {
        return entries;
    }

}
