package kd.bos.metadata.earlywarn.warnschedule;

import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.entity.earlywarn.warnschedule.runcycle.RunCyclePeriodType;
import kd.bos.servicehelper.DBServiceHelper;

public class WarnScheduleTemplate {
    /**
     * A new schedule with a fresh id that runs once a day from its start date.
     */
    public static WarnScheduleMetadata createBlankMeta() {
        WarnScheduleMetadata meta = new WarnScheduleMetadata();
        meta.setId(String.valueOf(DBServiceHelper.genGlobalLongId()));
        WarnSchedule schedule = meta.getWarnSchedule();
        schedule.setRangeType("from_start_date");
        schedule.setPeriodType(RunCyclePeriodType.Day.getValue());
        schedule.setPeriodRepeat(1);
        return meta;
    }
}
