/*
 * Checks whether a user holds one warning function right for an app and entity, by passing that
 * right's permission item to the platform function permission check.
 */
package kd.bos.designer.earlywarn.permission;

import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class EarlyWarnPermission {
    public static boolean permissionVerification(EarlyWarnPermissionEnum permission, long userId, String appId, String entity) {
        return PermissionServiceHelper.checkFunctionPermission(userId, appId, entity, permission.getPermItem());
    }
}
