// Stand-in for the host platform: the view of an open page.
package kd.bos.form;

import java.util.Map;

import kd.bos.form.control.Control;

public interface IFormView {
    Control getControl(String key);

    IFormView getParentView();

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void showTipNotification(String msg);

    void showErrorNotification(String msg);

    void showSuccessNotification(String msg);

    void showConfirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes type,
                     ConfirmCallBackListener listener, Map<Integer, String> buttonNames);

    void setVisible(Boolean visible, String... keys);

    void close();
}
