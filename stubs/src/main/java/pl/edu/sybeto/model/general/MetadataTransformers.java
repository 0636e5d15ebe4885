// Stand-in for the maker's bwmeta model library, which no registry serves: the factory of metadata readers.
package pl.edu.sybeto.model.general;

import pl.edu.sybeto.model.transformers.MetadataFormat;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaReader;

public enum MetadataTransformers {

    /**
     * Bwmeta transformers.
     */
    BTF;

    public <T> MetadataReader<T> getReader(MetadataFormat format, Class<T> model) {
        return new BwmetaReader<>(format, model);
    }

}
