// Stand-in for the maker's bwmeta model library, which no registry serves: a name.
package pl.edu.sybeto.model.bwmeta.y;

public class YName {

    private final String text;

    public YName(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
