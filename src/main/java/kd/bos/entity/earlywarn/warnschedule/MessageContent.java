package kd.bos.entity.earlywarn.warnschedule;

/**
 * The content of a warning message, as the new message edit dialog returns it.
 */
public class MessageContent {
    private String text;
}
