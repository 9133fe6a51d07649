/*
 * Keeps schedules as rows of the schedules table, looked up by id, and turns metadata into rows
 * and back by a JSON round trip.
 */
package kd.bos.servicehelper.earlywarn;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.host.Store;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;

/**
 * Stores schedules in the schedules table; every load gives a fresh copy.
 */
public class WarnScheduleMetaServiceHelper {
    private static final String TABLE = "schedules";

    public static boolean idExists(String id) {
        return id != null && Store.find(TABLE, "id", id) != null;
    }

    /**
     * A missing id gives null. Otherwise the row is written out as JSON and read back as a new
     * object, so edits reach the table only through save.
     */
    public static WarnScheduleMetadata loadMetaById(String id, boolean reference) {
        Map<String, Object> row = Store.find(TABLE, "id", id);
        return row == null ? null : SerializationUtils.fromJsonString(SerializationUtils.toJsonString(row), WarnScheduleMetadata.class);
    }

    public static void save(WarnScheduleMetadata metadata) {
        Store.put(TABLE, SerializationUtils.fromJsonString(SerializationUtils.toJsonString(metadata), Map.class));
    }
}
