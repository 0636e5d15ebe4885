// Stand-in for the maker's bwmeta model library, which no registry serves: an entry of an element's
// contents: a directory or a file.
package pl.edu.sybeto.model.bwmeta.y;

public interface YContentEntry<T extends YContentEntry<T>> {

    boolean isDirectory();

}
