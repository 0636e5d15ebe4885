package pl.edu.sybeto.ftm.service;

/**
 * Unchecked failure of a service operation, such as an index or database error.
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
