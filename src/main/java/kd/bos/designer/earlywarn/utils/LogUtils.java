package kd.bos.designer.earlywarn.utils;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.log.api.AppLogInfo;
import kd.bos.servicehelper.log.LogServiceHelper;

public class LogUtils {
    /** Writes the entry to the application log under the current user. */
    public static void addLog(IFormView view, AppLogInfo logInfo) {
        logInfo.setUserID(RequestContext.get().getUserId());
        LogServiceHelper.addLog(logInfo);
    }
}
