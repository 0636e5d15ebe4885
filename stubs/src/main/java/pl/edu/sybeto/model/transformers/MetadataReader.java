// Stand-in for the maker's bwmeta model library, which no registry serves: a reader of one metadata
// format.
package pl.edu.sybeto.model.transformers;

import java.util.List;

public interface MetadataReader<T> {

    MetadataFormat getSourceFormat();

    /**
     * Throws when the source is not a well-formed document of this reader's format and version.
     */
    List<T> read(String source) throws TransformationException;

}
