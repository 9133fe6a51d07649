/*
 * Builds the show parameter for the receiver dialog bos_ws_receiver but does not open the dialog.
 * The caller shows it, and the dialog's result comes back through the given callback when the
 * dialog closes.
 */
package kd.bos.designer.earlywarn.schedule;

import java.util.List;

import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverType;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class WarnSchemeReceiverPlugin {
    private static final String FORM_NUMBER = "bos_ws_receiver";

    /** Opens the receiver dialog as a modal with the data source and the receiver types to preselect. */
    public static FormShowParameter getFormShowParameter(String dataSource, List<WarnMessageReceiverType> selectedItems,
                                                         CloseCallBack callback) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(FORM_NUMBER);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCloseCallBack(callback);
        parameter.setCustomParam("dataSource", dataSource);
        // Unlike the period dialog, this dialog gets the receiver list itself rather than a JSON
        // string.
        parameter.setCustomParam("selectedItems", selectedItems);
        return parameter;
    }
}
