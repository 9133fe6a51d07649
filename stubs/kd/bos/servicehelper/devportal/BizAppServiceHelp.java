// Stand-in for the host platform: application lookups in the apps table.
package kd.bos.servicehelper.devportal;

import java.util.Map;

import kd.bos.host.Store;

public class BizAppServiceHelp {
    public static String getAppNumByAppId(String appId) {
        Map<String, Object> app = Store.find("apps", "id", appId);
        return app == null ? null : (String) app.get("number");
    }
}
