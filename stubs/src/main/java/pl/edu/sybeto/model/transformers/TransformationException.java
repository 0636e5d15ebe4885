// Stand-in for the maker's bwmeta model library, which no registry serves: the failure of a metadata reader.
package pl.edu.sybeto.model.transformers;

public class TransformationException extends Exception {

    private static final long serialVersionUID = 1L;

    public TransformationException(String message) {
        super(message);
    }

    public TransformationException(String message, Throwable cause) {
        super(message, cause);
    }

}
