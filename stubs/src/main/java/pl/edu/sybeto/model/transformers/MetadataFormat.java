// Stand-in for the maker's bwmeta model library, which no registry serves: a metadata format and its
// version.
package pl.edu.sybeto.model.transformers;

public class MetadataFormat {

    private final String name;

    private final String version;

    public MetadataFormat(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return name + "-" + version;
    }

}
