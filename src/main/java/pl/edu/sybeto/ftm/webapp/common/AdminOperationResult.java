/*
 * Status body for admin POST actions. The no-argument constructor gives OK, and ERROR is set only
 * through the other constructor.
 */
package pl.edu.sybeto.ftm.webapp.common;

public class AdminOperationResult {

    private final Status status;

    public static enum Status {
        OK, ERROR
    };

    public AdminOperationResult() {
        this(Status.OK);
    }

    public AdminOperationResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
