// Stand-in for the host platform: system parameters, from the params table.
package kd.bos.servicehelper.parameter;

import java.util.Map;

import kd.bos.host.Store;

public class SystemParamServiceHelper {
    public static Object getParameter(String key) {
        Map<String, Object> row = Store.find("params", "id", key);
        return row == null ? null : row.get("value");
    }
}
