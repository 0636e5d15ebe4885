// Stand-in for the maker's bwmeta model library, which no registry serves: the bwmeta format versions.
package pl.edu.sybeto.model.transformers.bwmeta;

import pl.edu.sybeto.model.transformers.MetadataFormat;

public final class CommonBwmetaTransformerConstants {

    public static final MetadataFormat BWMETA_2_0 = new MetadataFormat("BWMETA", "2.0");

    public static final MetadataFormat BWMETA_2_1 = new MetadataFormat("BWMETA", "2.1");

    public static final MetadataFormat BWMETA_2_2 = new MetadataFormat("BWMETA", "2.2");

    private CommonBwmetaTransformerConstants() {
    }

}
