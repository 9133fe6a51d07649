/*
 * Registers a saved warning schedule as a scheduled job and derives its Quartz-style cron from the
 * schedule's run cycle fields. sync hands the metadata id and number to the schedule service
 * together with the cron that toCron builds.
 */
package kd.bos.designer.earlywarn.kit;

import java.util.stream.Collectors;

import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.entity.earlywarn.warnschedule.runcycle.RunCyclePeriod;
import kd.bos.entity.earlywarn.warnschedule.runcycle.RunCyclePeriodType;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 * Puts a saved schedule on the schedule centre, with the cron built from its run cycle.
 */
public class JobKit {
    public static void sync(WarnScheduleMetadata metadata) {
        ScheduleServiceHelper.saveJob(metadata.getId(), metadata.getNumber(), toCron(metadata.getWarnSchedule()));
    }

    /**
     * Example: Hour with repeat 2 gives 0 0 0/2 * * ?, Week with Monday,Friday gives 0 0 0 ? * 2,6.
     */
    public static String toCron(WarnSchedule schedule) {
        int n = schedule.getPeriodRepeat();
        // Points are parsed and joined for every type, but only Week, Month and Year use them; two
        // points, for example, give their two cron values joined by a comma.
        String points = RunCyclePeriod.getList(schedule.getPeriodPoints()).stream()
                .map(RunCyclePeriod::getCronValue).collect(Collectors.joining(","));
        switch (RunCyclePeriodType.getByValue(schedule.getPeriodType())) {
            case Minute:
                // Minute with repeat 5 gives 0 0/5 * * * ?, which fires at second 0 of every fifth
                // minute counted from minute 0.
                return "0 0/" + n + " * * * ?";
            case Hour:
                return "0 0 0/" + n + " * * ?";
            case Day:
                // Day with repeat 3 fires at midnight on days 1, 4, 7 and so on of each month.
                return "0 0 0 1/" + n + " * ?";
            case Week:
                return "0 0 0 ? * " + points;
            case Month:
                // Month puts the points in the day-of-month field and steps the months by the
                // repeat count, starting from January.
                return "0 0 0 " + points + " 1/" + n + " ?";
            case Year:
                // Year fires at midnight on day 1 of each listed month and does not use the repeat
                // count.
                return "0 0 0 1 " + points + " ?";
            default:
                // The Cron type, and any type not listed above, uses the stored expression
                // unchanged.
                return schedule.getPeriodCron();
        }
    }
}
