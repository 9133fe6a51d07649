// Stand-in for the host platform: function rights per user, from the rights table.
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.Map;

import kd.bos.host.Store;

public class PermissionServiceHelper {
    public static boolean checkFunctionPermission(long userId, String appId, String entityNum, String permItem) {
        Map<String, Object> row = Store.find("rights", "user", userId);
        return row != null && ((List<?>) row.get("rights")).contains(permItem);
    }
}
