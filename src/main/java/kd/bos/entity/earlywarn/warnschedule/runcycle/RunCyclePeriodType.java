/*
 * Enumerates the kinds of run cycle a schedule can use, from minute to year plus a custom cron
 * kind. Each kind has a stored lowercase value and a localized display name resolved through
 * MultiLangEnumBridge. The value is what toString returns and what getByValue matches when reading
 * stored data.
 */
package kd.bos.entity.earlywarn.warnschedule.runcycle;

import java.io.Serializable;
import java.util.Arrays;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.MultiLangEnumBridge;

public enum RunCyclePeriodType implements Serializable {
    Minute(new MultiLangEnumBridge("分钟", "RunCyclePeriodType_3", Constants.BOS_ENTITY_CORE), "minute"),
    Hour(new MultiLangEnumBridge("小时", "RunCyclePeriodType_4", Constants.BOS_ENTITY_CORE), "hour"),
    Day(new MultiLangEnumBridge("天", "RunCyclePeriodType_0", Constants.BOS_ENTITY_CORE), "day"),
    Week(new MultiLangEnumBridge("周", "RunCyclePeriodType_1", Constants.BOS_ENTITY_CORE), "week"),
    Month(new MultiLangEnumBridge("月", "RunCyclePeriodType_2", Constants.BOS_ENTITY_CORE), "month"),
    Year(new MultiLangEnumBridge("年", "RunCyclePeriodType_5", Constants.BOS_ENTITY_CORE), "year"),
    Cron(new MultiLangEnumBridge("自定义", "RunCyclePeriodType_6", Constants.BOS_ENTITY_CORE), "cron");

    private String value;
    private MultiLangEnumBridge bridge = null;

    RunCyclePeriodType(MultiLangEnumBridge bridge, String value) {
        this.bridge = bridge;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Loads the name on each call, so it follows the current language; a missing bridge yields an
     * empty string.
     */
    public String getName() {
        if (bridge == null) {
            return "";
        }
        return bridge.loadKDString();
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-sensitive exact match on the stored value; blank or unmatched input gives null. For
     * example, value week gives Week, but Week gives null.
     */
    public static RunCyclePeriodType getByValue(String value){
        if(StringUtils.isBlank(value)) {
            return null;
        }

        return Arrays.stream(values()).filter(t->t.getValue().equals(value)).findFirst().orElse(null);
    }

    private static class Constants {
        private static final String BOS_ENTITY_CORE = "bos-entity-core";
    }


}
