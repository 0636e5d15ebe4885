// Stand-in for the maker's bwmeta model library, which no registry serves: a record of the repository.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.List;
import java.util.Map;

public class YElement extends AbstractNDA<YElement> implements YExportable {

    private final String id;

    /**
     * Structures by hierarchy class, e.g. "bwmeta1.hierarchy-class.hierarchy_Journal".
     */
    private final Map<String, YStructure> structures;

    private final List<YContentEntry> contents;

    public YElement(String id, YName defaultName, Map<String, YDate> dates, Map<String, YStructure> structures,
            List<YContentEntry> contents) {
        super(defaultName, dates);
        this.id = id;
        this.structures = structures;
        this.contents = contents;
    }

    public String getId() {
        return id;
    }

    /**
     * The structure in the given hierarchy, or null when the element is not in it.
     */
    public YStructure getStructure(String hierarchy) {
        return structures.get(hierarchy);
    }

    public List<YContentEntry> getContents() {
        return contents;
    }

}
