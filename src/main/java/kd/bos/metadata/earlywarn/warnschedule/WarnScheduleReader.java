/*
 * Answers whether a schedule id is stored by asking WarnScheduleMetaServiceHelper; null gives
 * false.
 */
package kd.bos.metadata.earlywarn.warnschedule;

import kd.bos.servicehelper.earlywarn.WarnScheduleMetaServiceHelper;

public class WarnScheduleReader {
    public static boolean idExists(String id) {
        return WarnScheduleMetaServiceHelper.idExists(id);
    }
}
