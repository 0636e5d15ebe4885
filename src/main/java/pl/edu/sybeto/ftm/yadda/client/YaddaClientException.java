/*
 * Unchecked exception for Yadda client failures, so callers need not declare it; each constructor
 * passes its message and cause straight to RuntimeException.
 */
package pl.edu.sybeto.ftm.yadda.client;

public class YaddaClientException extends RuntimeException {
  
  private static final long serialVersionUID = 101935571400608347L;
  
  public YaddaClientException(String message, Throwable cause) {
    super(message, cause);
  }
  
  public YaddaClientException(String message) {
    super(message);
  }
  
  public YaddaClientException(Throwable cause) {
    super(cause);
  }

}
