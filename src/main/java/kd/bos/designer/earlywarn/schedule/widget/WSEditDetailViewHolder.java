/*
 * Moves the schedule's basic and monitor fields between WarnScheduleMetadata and the page model.
 * init copies them in, checkData tests the four required ones, and assemble copies them back. The
 * id never sits in a field: init puts it in the page cache and assemble reads it from there.
 * Reference fields are written with a plain id but read back as rows, from which idOf takes the
 * id. The run cycle fields are read here for the period dialog and written from that dialog's
 * result.
 */
package kd.bos.designer.earlywarn.schedule.widget;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.designer.earlywarn.kit.StringKit;
import kd.bos.designer.earlywarn.schedule.bo.WSPeriodBo;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;

/**
 * The basic fields of the edit page: number, name, application, warning object, data source and the
 * monitor time range. The schedule id lives in the page cache.
 */
public class WSEditDetailViewHolder {
    private static final String BOS_EARLYWARN = "bos_earlywarn";
    private static final String CACHE_ID = "warnScheduleId";
    private final IFormView view;
    private final IDataModel model;
    private final IPageCache pageCache;

    public WSEditDetailViewHolder(IFormView view, IDataModel model, IPageCache pageCache) {
        this.view = view;
        this.model = model;
        this.pageCache = pageCache;
    }

    public void init(WarnScheduleMetadata meta) {
        WarnSchedule schedule = meta.getWarnSchedule();
        pageCache.put(CACHE_ID, meta.getId());
        model.setValue("number", meta.getNumber());
        // A missing name is set as null; assemble later builds a new LocaleString from this single
        // text.
        model.setValue("name", meta.getName() == null ? null : meta.getName().getLocaleValue());
        // The reference fields take the stored id; idOf later reads them back as rows.
        model.setValue("biz_app", schedule.getBizAppId());
        model.setValue("early_warn", schedule.getEarlyWarnId());
        model.setValue("data_source", schedule.getDataSourceId());
        model.setValue("range_type", schedule.getRangeType());
        model.setValue("start_date", schedule.getStartDate());
        model.setValue("end_date", schedule.getEndDate());
        model.setValue("monitor_start_time", schedule.getMonitorStartTime());
    }

    public String getId() {
        return pageCache.get(CACHE_ID);
    }

    public String getBizAppId() {
        return idOf("biz_app");
    }

    public String getEarlyWarn() {
        return idOf("early_warn");
    }

    public String getDataSource() {
        // Read as a plain string, unlike the reference fields above; changeEarlyWarn writes it the
        // same way.
        return (String) model.getValue("data_source");
    }

    public WSPeriodBo getMonitorPeriod() {
        // The repeat count is read through the data entity as an int, and the other three values
        // as strings.
        return new WSPeriodBo((String) model.getValue("period_type"), model.getDataEntity().getInt("period_repeat"),
                (String) model.getValue("period_points"), (String) model.getValue("period_cron"));
    }

    /** Writes the period dialog's result, a map with the keys of WSPeriodBo, into the period fields. */
    public void changeMonitorPeriod(Map<String, Object> period) {
        // Values are set as the map holds them, so a key missing from the map sets its field to
        // null.
        model.setValue("period_type", period.get("periodType"));
        model.setValue("period_repeat", period.get("periodRepeat"));
        model.setValue("period_points", period.get("periodPoints"));
        model.setValue("period_cron", period.get("periodCron"));
    }

    /** The data source follows the chosen warning object. */
    public void changeEarlyWarn(DynamicObject earlyWarn) {
        // Clearing the warning object also clears the data source.
        model.setValue("data_source", earlyWarn == null ? null : earlyWarn.getString("data_source_id"));
    }

    public boolean checkData() {
        // Each pair is a field key and the label put into the message; checking stops at the first
        // empty field, so this order decides which one is reported.
        String[][] required = {{"number", "编码"}, {"name", "名称"}, {"biz_app", "应用"}, {"early_warn", "业务预警对象"}};
        for (String[] field : required) {
            // toSafeString turns an unset field of any type into an empty string, which then fails
            // as blank.
            if (StringKit.isBlank(StringKit.toSafeString(model.getValue(field[0])))) {
                view.showErrorNotification(String.format(ResManager.loadKDString("%s不能为空。", "WSEditDetailViewHolder_0", BOS_EARLYWARN), field[1]));
                return false;
            }
        }
        return true;
    }

    public void assemble(WarnScheduleMetadata meta) {
        WarnSchedule schedule = meta.getWarnSchedule();
        // Taken from the page cache filled in init, since no field holds the id.
        meta.setId(getId());
        meta.setNumber((String) model.getValue("number"));
        meta.setName(new LocaleString((String) model.getValue("name")));
        schedule.setBizAppId(getBizAppId());
        schedule.setEarlyWarnId(getEarlyWarn());
        schedule.setDataSourceId(getDataSource());
        schedule.setRangeType((String) model.getValue("range_type"));
        schedule.setStartDate((String) model.getValue("start_date"));
        schedule.setEndDate((String) model.getValue("end_date"));
        schedule.setMonitorStartTime((String) model.getValue("monitor_start_time"));
    }

    private String idOf(String field) {
        // The field holds a referenced row; an empty field gives null instead of an error.
        DynamicObject row = (DynamicObject) model.getValue(field);
        return row == null ? null : row.getString("id");
    }
}
