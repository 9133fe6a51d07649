/*
 * Checks the parsing of stored period points and their cron values, the case-sensitive lookup of
 * period types, and the cron that JobKit.toCron builds for each period type.
 */
package kd.bos.entity.earlywarn.warnschedule.runcycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.designer.earlywarn.kit.JobKit;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;

class RunCycleTest {
    @Test
    void resolvesStoredPointsAndTypes() {
        // Empty entries, x, the space-led Tuesday and NatureDay are dropped, leaving 2 and Monday
        // in stored order.
        assertEquals(List.of("2", "Monday"), RunCyclePeriod.getList("2,Monday,,x, Tuesday,NatureDay").stream()
                .map(RunCyclePeriod::getValue).collect(Collectors.toList()));
        RunCyclePeriod march = new RunCyclePeriod();
        march.setValue("3month");
        assertEquals("3", march.getCronValue());
        assertEquals("1", RunCyclePeriod.getBy("Sunday").getCronValue());
        assertEquals(RunCyclePeriodType.Week, RunCyclePeriodType.getByValue("week"));
        assertNull(RunCyclePeriodType.getByValue("Week"));
    }

    @Test
    void buildsTheCronOfEachKind() {
        // Each row gives type, repeat, points and the expected cron. The repeat becomes the step
        // of its field, so 5 minutes gives 0/5. Week maps Monday to 2 and Sunday to 1 in the given
        // order, year takes its months from the Nmonth points on day 1, and cron passes the stored
        // expression through.
        String[][] cases = {{"minute", "5", null, "0 0/5 * * * ?"}, {"hour", "2", null, "0 0 0/2 * * ?"},
                {"day", "3", null, "0 0 0 1/3 * ?"}, {"week", "1", "Monday,Sunday", "0 0 0 ? * 2,1"},
                {"month", "2", "1,15", "0 0 0 1,15 1/2 ?"}, {"year", "1", "3month,12month", "0 0 0 1 3,12 ?"},
                {"cron", "1", null, "0 0 12 * * ?"}};
        for (String[] c : cases) {
            WarnSchedule schedule = new WarnSchedule();
            schedule.setPeriodType(c[0]);
            schedule.setPeriodRepeat(Integer.parseInt(c[1]));
            schedule.setPeriodPoints(c[2]);
            schedule.setPeriodCron("0 0 12 * * ?");
            // The period type labels a failing case.
            assertEquals(c[3], JobKit.toCron(schedule), c[0]);
        }
    }
}
