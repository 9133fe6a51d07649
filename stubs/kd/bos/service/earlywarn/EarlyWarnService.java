// Stand-in for the host platform: the warning engine on an application's server, reached through
// DispatchServiceHelper. It runs a schedule's filter over its data source's rows and gives the field tree of
// a warning object.
package kd.bos.service.earlywarn;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class EarlyWarnService {
    @SuppressWarnings("unchecked")
    public EarlyWarnServiceResult execute(String warnScheduleId, String operationType, String logId) {
        Map<String, Object> schedule = Store.find("schedules", "id", warnScheduleId);
        if (schedule == null) {
            return fail("监控方案" + warnScheduleId + "不存在。");
        }
        Map<String, Object> settings = (Map<String, Object>) schedule.get("warnSchedule");
        Map<String, Object> earlyWarn = Store.find("early_warns", "id", settings.get("earlyWarnId"));
        if (earlyWarn == null) {
            return fail("业务预警对象" + settings.get("earlyWarnId") + "不存在。");
        }
        Map<String, Object> dataSource = Store.find("data_sources", "id", earlyWarn.get("data_source_id"));
        if (dataSource == null) {
            return fail("数据源" + earlyWarn.get("data_source_id") + "不可用。");
        }
        Map<String, Object> condition = (Map<String, Object>) ((Map<String, Object>) settings.get("warnCondition")).get("filterCondition");
        List<QFilter> filters = ((List<Map<String, Object>>) condition.get("filterRow")).stream()
                .map(row -> new QFilter((String) row.get("fieldName"), (String) row.get("compareType"), row.get("value"))).toList();
        long hits = ((List<Map<String, Object>>) dataSource.get("rows")).stream()
                .filter(r -> filters.stream().allMatch(f -> f.test(r))).count();
        Map<String, Object> log = Store.find("run_logs", "id", logId);
        ((List<Object>) log.get("steps")).add(operationType + ": " + hits + " rows hit");
        Store.put("run_logs", log);
        return new EarlyWarnServiceResult(EarlyWarnServiceResult.Status.SUCCESS, hits + " rows hit");
    }

    public String getSingleMessageFieldTree(String earlyWarnId, String dataSourceNumber) {
        return fieldTree(earlyWarnId);
    }

    public String getMergeMessageFieldTree(String earlyWarnId, String dataSourceNumber) {
        return fieldTree(earlyWarnId);
    }

    /** The warning object's fields under one root; blank when it has none. */
    @SuppressWarnings("unchecked")
    private String fieldTree(String earlyWarnId) {
        Map<String, Object> earlyWarn = Store.find("early_warns", "id", earlyWarnId);
        List<Map<String, String>> fields = earlyWarn == null ? List.of() : (List<Map<String, String>>) earlyWarn.get("fields");
        if (fields.isEmpty()) {
            return "";
        }
        TreeNode root = new TreeNode((String) earlyWarn.get("number"), (String) earlyWarn.get("name"));
        fields.forEach(f -> root.getChildren().add(new TreeNode(f.get("number"), f.get("name"))));
        return SerializationUtils.toJsonString(root);
    }

    private static EarlyWarnServiceResult fail(String message) {
        return new EarlyWarnServiceResult(EarlyWarnServiceResult.Status.FAILURE, message);
    }
}
