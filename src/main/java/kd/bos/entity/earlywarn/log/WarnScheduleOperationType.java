/*
 * Operation kinds for schedule log entries; Manual is the only one.
 */
package kd.bos.entity.earlywarn.log;

public enum WarnScheduleOperationType {
    Manual
}
