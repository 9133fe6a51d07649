package kd.bos.service.earlywarn.engine.action;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.earlywarn.log.WarnScheduleOperationType;
import kd.bos.entity.earlywarn.log.WarnScheduleStatus;
import kd.bos.host.Store;
import kd.bos.servicehelper.DBServiceHelper;

/**
 * The run log of one schedule run, kept in the run_logs table. Each step is added to the stored row,
 * so steps that the warning engine writes under the same log id stay in it.
 */
public class EngineLog {
    private static final String TABLE = "run_logs";
    private final String earlyWarnLogId;

    private EngineLog(String earlyWarnLogId) {
        this.earlyWarnLogId = earlyWarnLogId;
    }

    public static EngineLog getInstance(String warnScheduleId, WarnScheduleOperationType type) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(DBServiceHelper.genGlobalLongId()));
        row.put("scheduleId", warnScheduleId);
        row.put("type", type.toString());
        row.put("status", "Running");
        row.put("steps", new ArrayList<>());
        Store.put(TABLE, row);
        return new EngineLog((String) row.get("id"));
    }

    public String getEarlyWarnLogId() {
        return earlyWarnLogId;
    }

    @SuppressWarnings("unchecked")
    public void logNow(String title, String text) {
        Map<String, Object> row = Store.find(TABLE, "id", earlyWarnLogId);
        ((List<Object>) row.get("steps")).add(LocalDateTime.now().withNano(0) + " " + title + ": " + text);
        Store.put(TABLE, row);
    }

    public void end(WarnScheduleStatus status) {
        Map<String, Object> row = Store.find(TABLE, "id", earlyWarnLogId);
        row.put("status", status.toString());
        Store.put(TABLE, row);
    }
}
