package kd.bos.designer.earlywarn.utils;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class ParamsUtils {
    /** Whether the system parameter use_new_warn_scheme is on. */
    public static boolean isUserNewWarnScheme() {
        return Boolean.parseBoolean(String.valueOf(SystemParamServiceHelper.getParameter("use_new_warn_scheme")));
    }
}
