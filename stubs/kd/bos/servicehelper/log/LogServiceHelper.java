// Stand-in for the host platform: the application log, kept in the app_logs table.
package kd.bos.servicehelper.log;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.host.Store;
import kd.bos.log.api.AppLogInfo;
import kd.bos.servicehelper.DBServiceHelper;

public class LogServiceHelper {
    public static void addLog(AppLogInfo logInfo) {
        Map<String, Object> row = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(logInfo), Map.class);
        row.put("id", String.valueOf(DBServiceHelper.genGlobalLongId()));
        Store.put("app_logs", row);
    }
}
