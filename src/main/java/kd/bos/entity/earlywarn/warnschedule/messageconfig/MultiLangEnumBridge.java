package kd.bos.entity.earlywarn.warnschedule.messageconfig;

import kd.bos.dataentity.resource.ResManager;

/**
 * Holds the resource of an enum's display name and loads it in the current language.
 */
public class MultiLangEnumBridge {
    private final String description;
    private final String resourceID;
    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType);
    }
}
