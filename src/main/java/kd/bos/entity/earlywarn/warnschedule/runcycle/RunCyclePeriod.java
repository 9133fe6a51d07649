/*
 * Defines the selectable points of a schedule run cycle: weekdays, days of the month and months.
 * Each entry pairs a localized display name, a stored value and a cron field value. Shared lists
 * and a lookup map are built once when the class loads, while the instance getters rebuild
 * equivalent lists with names localized at call time. Stored strings, possibly comma separated,
 * are resolved back to entries through the map, and equality and hashing depend on the value
 * alone.
 */
package kd.bos.entity.earlywarn.warnschedule.runcycle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;

/**
 * 调度运行周期，如周的星期一，星期二等，月的一日、二日等
 *
 */
@KSObject
public class RunCyclePeriod implements Serializable {
    private static final String BOS_ENTITY_CORE = "bos-entity-core";
    private static final String BOS_EARLYWARN = "bos-earlywarn";
    private static final String MONTH_TAG = "month";
    /**
     * Weekday entries whose names are loaded once, in the language active when the class loads.
     * The cron value numbers Sunday as 1 and Monday to Saturday as 2 to 7, so Monday is first in
     * the list but Sunday is 1 in cron.
     */
    public static final List<RunCyclePeriod> WEEKS = Arrays.asList(
            new RunCyclePeriod(ResManager.loadKDString("星期一", "RunCyclePeriod_0", BOS_ENTITY_CORE), "Monday", "2"),
            new RunCyclePeriod(ResManager.loadKDString("星期二", "RunCyclePeriod_1", BOS_ENTITY_CORE), "Tuesday", "3"),
            new RunCyclePeriod(ResManager.loadKDString("星期三", "RunCyclePeriod_2", BOS_ENTITY_CORE), "Wednesday", "4"),
            new RunCyclePeriod(ResManager.loadKDString("星期四", "RunCyclePeriod_3", BOS_ENTITY_CORE), "Thursday", "5"),
            new RunCyclePeriod(ResManager.loadKDString("星期五", "RunCyclePeriod_4", BOS_ENTITY_CORE), "Friday", "6"),
            new RunCyclePeriod(ResManager.loadKDString("星期六", "RunCyclePeriod_5", BOS_ENTITY_CORE), "Saturday", "7"),
            new RunCyclePeriod(ResManager.loadKDString("星期日", "RunCyclePeriod_6", BOS_ENTITY_CORE), "Sunday", "1")
    );


    /**
     * Builds new instances on every call, so the names follow the language current at the call
     * rather than the one captured in WEEKS.
     */
    public List<RunCyclePeriod> getWeeks() {
        return Arrays.asList(
                new RunCyclePeriod(ResManager.loadKDString("星期一", "RunCyclePeriod_0", BOS_ENTITY_CORE), "Monday", "2"),
                new RunCyclePeriod(ResManager.loadKDString("星期二", "RunCyclePeriod_1", BOS_ENTITY_CORE), "Tuesday", "3"),
                new RunCyclePeriod(ResManager.loadKDString("星期三", "RunCyclePeriod_2", BOS_ENTITY_CORE), "Wednesday", "4"),
                new RunCyclePeriod(ResManager.loadKDString("星期四", "RunCyclePeriod_3", BOS_ENTITY_CORE), "Thursday", "5"),
                new RunCyclePeriod(ResManager.loadKDString("星期五", "RunCyclePeriod_4", BOS_ENTITY_CORE), "Friday", "6"),
                new RunCyclePeriod(ResManager.loadKDString("星期六", "RunCyclePeriod_5", BOS_ENTITY_CORE), "Saturday", "7"),
                new RunCyclePeriod(ResManager.loadKDString("星期日", "RunCyclePeriod_6", BOS_ENTITY_CORE), "Sunday", "1")
        );
    }
    /**
     * Appends two extra choices with cron values 8 and 9 after the seven weekdays. Neither value
     * is put in VALUE_MAPS, so getBy and getList find nothing for NatureDay or weekday.
     */
    public List<RunCyclePeriod> getAllWeeks() {
        List<RunCyclePeriod> runCyclePeriods = new ArrayList<>(getWeeks());
        runCyclePeriods.add(
                new RunCyclePeriod(ResManager.loadKDString("自然日", "RunCyclePeriod_0", BOS_EARLYWARN), "NatureDay", "8")
        );
        runCyclePeriods.add(
                new RunCyclePeriod(ResManager.loadKDString("工作日", "RunCyclePeriod_1", BOS_EARLYWARN), "weekday", "9")
        );
        return runCyclePeriods;
    }
    public static final List<RunCyclePeriod> MONTH_DAYS;
    /**
     * Keys are the values of every entry, 50 in all and unmodifiable after the static block: day
     * numbers 1 to 31, English weekday names, and month keys such as 3month.
     */
    public static final Map<String, RunCyclePeriod> VALUE_MAPS;

    static {
        Map<String, RunCyclePeriod> map = new HashMap<>(16);
        List<RunCyclePeriod> list = new ArrayList<>(31);
        // Day entries use the day number as both value and cron value, so day 5 gets value 5 and
        // cron 5. Its name is the number followed by the localized day suffix.
        for (int i = 0; i < 31; i++) {
            String day = String.valueOf(i + 1);
            RunCyclePeriod v = new RunCyclePeriod((i + 1) + ResManager.loadKDString("日", "RunCyclePeriod_7",
                    BOS_ENTITY_CORE), day, day);
            map.put(v.getValue(), v);
            list.add(v);
        }
        MONTH_DAYS = Collections.unmodifiableList(list);
        // WEEKS is declared above this block, so static initialization in textual order has
        // already filled it here.
        for (RunCyclePeriod v : WEEKS) {
            map.put(v.getValue(), v);
        }
        String monthDesc = ResManager.loadKDString("月", "RunCyclePeriod_8", BOS_EARLYWARN);
        // Month entries exist only in the map, not in a shared list. Value 3month maps to cron
        // value 3, and the month suffix keeps month keys apart from the day key 3.
        for (int i = 0; i < 12; i++) {
            String month = String.valueOf(i + 1);
            RunCyclePeriod runCyclePeriod = new RunCyclePeriod(
                    month + monthDesc, month + MONTH_TAG, month);
            map.put(runCyclePeriod.getValue(), runCyclePeriod);
        }
        VALUE_MAPS = Collections.unmodifiableMap(map);
    }

    /**
     * Same entries as MONTH_DAYS, but freshly created with names in the current language.
     */
    public List<RunCyclePeriod> getMonthDays() {
        List<RunCyclePeriod> list = new ArrayList<>(31);
        for (int i = 0; i < 31; i++) {
            String day = String.valueOf(i + 1);
            RunCyclePeriod v = new RunCyclePeriod((i + 1) + ResManager.loadKDString("日", "RunCyclePeriod_7",
                    BOS_ENTITY_CORE), day, day);
            list.add(v);
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Rebuilds the month entries held in the map, in order from 1month to 12month, with the suffix
     * loaded in the current language.
     */
    public List<RunCyclePeriod> getMonths(){
        List<RunCyclePeriod> months = new ArrayList<>(12);
        String monthDesc = ResManager.loadKDString("月", "RunCyclePeriod_8", BOS_EARLYWARN);
        for (int i = 0; i < 12; i++) {
            String month = String.valueOf(i + 1);
            months.add(new RunCyclePeriod(
                    month + monthDesc, month + MONTH_TAG, month));
        }
        return Collections.unmodifiableList(months);
    }

    /**
     * Returns null for a null or unknown key, including the NatureDay and weekday values.
     */
    public static RunCyclePeriod getBy(String value) {
        return VALUE_MAPS.get(value);
    }

    public static List<RunCyclePeriod> getList(String value) {
        List<RunCyclePeriod> list = new ArrayList<>();
        if (StringUtils.isBlank(value)) {
            return list;
        }
        // Tokens are not trimmed, so "Monday, Tuesday" yields only Monday. Unknown or empty tokens
        // are dropped and duplicates are kept, e.g. 2,Monday,,x gives day 2 and Monday.
        String[] arr = value.split(",");
        for (String s : arr) {
            RunCyclePeriod v = VALUE_MAPS.get(s);
            if (StringUtils.isNotBlank(s) && null != v) {
                list.add(v);
            }
        }
        return list;
    }

    private static final long serialVersionUID = -8263938506549124688L;

    /**
     * Leaves every field null; such an instance gets its cron value through the value lookup in
     * getCronValue.
     */
    public RunCyclePeriod() {
    }

    private RunCyclePeriod(String name, String value, String cronValue) {
        this.name = name;
        this.value = value;
        this.cronValue = cronValue;
    }

    private String name;
    private String value;
    private String cronValue;


    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCronValue() {
        if(StringUtils.isNotBlank(cronValue)){
            return cronValue;
        }

        // Falls back to the shared entry with the same value. Those entries always carry a
        // non-blank cron value, so the recursion stops after one step. Example: value 3month with
        // no cron value returns 3, while a null or unknown value returns an empty string.
        RunCyclePeriod runCyclePeriod = VALUE_MAPS.get(value);
        return runCyclePeriod == null ? "" : runCyclePeriod.getCronValue();
    }

    @SimplePropertyAttribute
    @KSMethod
    public String getName() {
        return name;
    }

    @SimplePropertyAttribute(isPrimaryKey = true)
    @KSMethod
    public String getValue() {
        return value;
    }

    /**
     * Null and blank values hash alike. Equals still separates them, which is allowed because only
     * equal objects need equal hashes.
     */
    @Override
    public int hashCode() {
        String key = StringUtils.isBlank(value) ? "" : value;
        return key.hashCode();
    }

    /**
     * Compares only the value, so a localized copy from getWeeks equals the matching WEEKS entry
     * whatever its name or cron value.
     */
    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (obj instanceof RunCyclePeriod) {
            RunCyclePeriod other = (RunCyclePeriod) obj;
            if (null == value) {
                return other.getValue() == null;
            } else {
                return value.equals(other.getValue());
            }
        }
        return false;
    }

}
