package kd.bos.designer.earlywarn.schedule;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Base of pages that hold a filter condition form in the container container_custom_form. The filter
 * that form hands back is kept in the page cache, where the condition holder reads it.
 */
public class FormulaConditionPlugin extends AbstractFormPlugin {
    public static final String CONDITION_ACTION = "container_custom_form";
    public static final String CACHE_FILTER_CONDITION = "filterCondition";

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        if (CONDITION_ACTION.equals(e.getActionId()) && e.getReturnData() instanceof FilterCondition) {
            getPageCache().put(CACHE_FILTER_CONDITION, SerializationUtils.toJsonString(e.getReturnData()));
        }
    }
}
