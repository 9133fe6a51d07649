package kd.bos.entity.earlywarn.warnschedule.messageconfig;

/**
 * Who a warning message goes to.
 */
public enum WarnMessageReceiverType {
    User, Role, Field
}
