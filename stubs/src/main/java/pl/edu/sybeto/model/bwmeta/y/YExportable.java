// Stand-in for the maker's bwmeta model library, which no registry serves: an object a metadata reader
// yields.
package pl.edu.sybeto.model.bwmeta.y;

public interface YExportable {

}
