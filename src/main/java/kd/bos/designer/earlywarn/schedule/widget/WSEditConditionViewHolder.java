/*
 * Manages the warning condition part of the schedule edit page. init and changeEarlyWarn both end
 * in showConditionForm. That method records the warning object's number in the page cache and
 * embeds the condition form, with that object's field numbers, in container_custom_form. The
 * filter is only read back from the page cache as JSON. It is written there by initFilterGridData
 * or by FormulaConditionPlugin when the embedded form returns a filter. checkData and assemble
 * both read that cached copy and fall back to an empty filter when nothing is cached.
 */
package kd.bos.designer.earlywarn.schedule.widget;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.designer.earlywarn.kit.StringKit;
import kd.bos.designer.earlywarn.schedule.FormulaConditionPlugin;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.metadata.earlywarn.warn.EarlyWarnReader;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;

/**
 * The warning condition: a filter condition form over the fields of the chosen warning object, shown
 * in the container container_custom_form. The object's number and the filter live in the page cache.
 */
public class WSEditConditionViewHolder {
    private static final String BOS_EARLYWARN = "bos_earlywarn";
    private static final String FORM_NUMBER = "bos_ws_condition";
    private static final String CACHE_EARLY_WARN_NUMBER = "earlyWarnNumber";
    private final IFormView view;
    private final IPageCache pageCache;

    public WSEditConditionViewHolder(IFormView view, IPageCache pageCache) {
        this.view = view;
        this.pageCache = pageCache;
    }

    public void init(WarnScheduleMetadata meta, CloseCallBack callback) {
        Map<String, Object> earlyWarn = EarlyWarnReader.loadById(meta.getWarnSchedule().getEarlyWarnId());
        // If the stored warning object cannot be loaded, the form is still shown, with an empty
        // number.
        showConditionForm(earlyWarn == null ? "" : (String) earlyWarn.get("number"), callback);
    }

    public void initFilterGridData(FilterCondition filterCondition) {
        pageCache.put(FormulaConditionPlugin.CACHE_FILTER_CONDITION, SerializationUtils.toJsonString(filterCondition));
    }

    /** A new warning object starts with an empty filter. */
    public void changeEarlyWarn(String earlyWarnNumber, CloseCallBack callback) {
        // The old filter's rows name fields of the previous object, so the filter is replaced
        // before the form is shown again.
        initFilterGridData(new FilterCondition());
        showConditionForm(earlyWarnNumber, callback);
    }

    /** Each filter row must name a field of the chosen warning object, which must belong to the application. */
    public boolean checkData(String bizAppId) {
        // An object whose app differs can remain when the first app is chosen after it.
        Map<String, Object> earlyWarn = EarlyWarnReader.loadByNumber(pageCache.get(CACHE_EARLY_WARN_NUMBER));
        // The object is reloaded by the number cached in showConditionForm, not by the detail
        // fields, so a failed lookup and an app mismatch give the same message.
        if (earlyWarn == null || !StringKit.equals(bizAppId, (String) earlyWarn.get("biz_app_id"))) {
            view.showErrorNotification(ResManager.loadKDString("业务预警对象不属于所选应用。", "WSEditConditionViewHolder_0", BOS_EARLYWARN));
            return false;
        }
        List<Object> fields = fieldsOf(earlyWarn);
        // Example: with fields [amount, date], a row whose fieldName is qty fails; checking stops
        // at the first bad row, and only that row is reported.
        for (Map<String, Object> row : getFilterCondition().getFilterRow()) {
            if (!fields.contains(row.get("fieldName"))) {
                view.showErrorNotification(String.format(ResManager.loadKDString("条件字段“%s”不是业务预警对象的字段。", "WSEditConditionViewHolder_1", BOS_EARLYWARN), row.get("fieldName")));
                return false;
            }
        }
        return true;
    }

    public void assemble(WarnScheduleMetadata meta) {
        // Writes the cached filter into the schedule's condition, replacing the filter it held.
        meta.getWarnSchedule().getWarnCondition().setFilterCondition(getFilterCondition());
    }

    private FilterCondition getFilterCondition() {
        String json = pageCache.get(FormulaConditionPlugin.CACHE_FILTER_CONDITION);
        // A blank cache gives an empty filter, which has no rows, so the field check in checkData
        // passes.
        return StringKit.isBlank(json) ? new FilterCondition() : SerializationUtils.fromJsonString(json, FilterCondition.class);
    }

    private static List<Object> fieldsOf(Map<String, Object> earlyWarn) {
        // Returns each field's number in order; a missing object gives an empty list.
        return earlyWarn == null ? List.of()
                : ((List<Map<String, Object>>) earlyWarn.get("fields")).stream().map(f -> f.get("number")).toList();
    }

    private void showConditionForm(String earlyWarnNumber, CloseCallBack callback) {
        // The number is cached first, so checkData later validates against the object whose form
        // is shown.
        pageCache.put(CACHE_EARLY_WARN_NUMBER, earlyWarnNumber);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(FORM_NUMBER);
        // InContainer with this target key embeds the form in the container_custom_form control
        // instead of opening a window.
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.getOpenStyle().setTargetKey(FormulaConditionPlugin.CONDITION_ACTION);
        // FormulaConditionPlugin caches the returned filter only when the callback's action id is
        // container_custom_form.
        parameter.setCloseCallBack(callback);
        parameter.setCustomParam("earlyWarnNumber", earlyWarnNumber);
        // The form gets plain field numbers, the same list that checkData later tests the filter
        // rows against.
        parameter.setCustomParam("fields", fieldsOf(EarlyWarnReader.loadByNumber(earlyWarnNumber)));
        view.showForm(parameter);
    }
}
