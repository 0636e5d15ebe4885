// Stand-in for the maker's bwmeta model library, which no registry serves: the models a bwmeta reader
// yields.
package pl.edu.sybeto.model.transformers.bwmeta.y;

import pl.edu.sybeto.model.bwmeta.y.YExportable;

public final class BwmetaTransformerConstants {

    public static final Class<YExportable> Y = YExportable.class;

    private BwmetaTransformerConstants() {
    }

}
