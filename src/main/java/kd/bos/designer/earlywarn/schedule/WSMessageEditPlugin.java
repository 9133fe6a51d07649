package kd.bos.designer.earlywarn.schedule;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class WSMessageEditPlugin {
    private static final String FORM_NUMBER = "bos_ws_message";

    /** Opens the message dialog as a modal with the current text and the field tree, if any, as JSON. */
    public static FormShowParameter show(String message, TreeNode root, CloseCallBack callback) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(FORM_NUMBER);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCloseCallBack(callback);
        parameter.setCustomParam("message", message);
        parameter.setCustomParam("tree", root == null ? null : SerializationUtils.toJsonString(root));
        return parameter;
    }
}
