package kd.bos.designer.earlywarn.permission;

/**
 * The function rights of the warning pages, each with the permission item it is checked by.
 */
public enum EarlyWarnPermissionEnum {
    SAVE("save"), NEW("new"), COPY("copy"), MANUAL("manual");

    private final String permItem;

    EarlyWarnPermissionEnum(String permItem) {
        this.permItem = permItem;
    }

    public String getPermItem() {
        return permItem;
    }
}
