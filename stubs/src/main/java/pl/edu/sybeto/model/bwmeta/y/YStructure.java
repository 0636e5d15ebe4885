// Stand-in for the maker's bwmeta model library, which no registry serves: an element's place in one
// hierarchy: its own current level and its ancestors.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.List;

public class YStructure {

    private final String currentLevel;

    private final List<YAncestor> ancestors;

    public YStructure(String currentLevel, List<YAncestor> ancestors) {
        this.currentLevel = currentLevel;
        this.ancestors = ancestors;
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    /**
     * The ancestor at the given level, or null when there is none.
     */
    public YAncestor getAncestor(String level) {
        return ancestors.stream().filter(a -> level.equals(a.getLevel())).findFirst().orElse(null);
    }

}
