/*
 * Unchecked exception that carries only a message and no cause.
 */
package pl.edu.sybeto.ftm.webapp.exception;

public class GeneralWebException extends RuntimeException {

    private static final long serialVersionUID = 6416395854226927125L;

    public GeneralWebException(String msg) {
        super(msg);
    }
}
