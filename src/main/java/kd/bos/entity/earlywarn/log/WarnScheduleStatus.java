/*
 * Outcome of a schedule operation as logged: success or failure.
 */
package kd.bos.entity.earlywarn.log;

public enum WarnScheduleStatus {
    Success, Failure
}
