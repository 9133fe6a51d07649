/*
 * A fixed pair of a success or failure status and its message, both set once at construction and
 * never checked for null.
 */
package kd.bos.service.earlywarn;

/**
 * What a run of the warning engine reports back.
 */
public class EarlyWarnServiceResult {
    public enum Status {
        SUCCESS, FAILURE
    }

    private final Status status;
    private final String message;

    public EarlyWarnServiceResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
