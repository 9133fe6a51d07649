/*
 * Builds the show parameter for the run cycle dialog bos_ws_period_dialog but does not open the
 * dialog. The caller passes the result to a view's showForm, and the given callback receives the
 * dialog's result when it closes.
 */
package kd.bos.designer.earlywarn.schedule;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.designer.earlywarn.schedule.bo.WSPeriodBo;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class WarnSchedulePeriodDialogPlugin {
    private static final String FORM_NUMBER = "bos_ws_period_dialog";

    /** Opens the period dialog as a modal with the current period as JSON. */
    public static FormShowParameter show(WSPeriodBo period, CloseCallBack callback) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(FORM_NUMBER);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCloseCallBack(callback);
        // The period is sent as a single JSON string under the key period, not as an object.
        parameter.setCustomParam("period", SerializationUtils.toJsonString(period));
        return parameter;
    }
}
