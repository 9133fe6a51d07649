// Stand-in for the host platform: the schedule centre, its jobs kept in the jobs table.
package kd.bos.servicehelper.schedule;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.host.Store;

public class ScheduleServiceHelper {
    public static void saveJob(String id, String number, String cron) {
        Map<String, Object> job = new LinkedHashMap<>();
        job.put("id", id);
        job.put("number", number);
        job.put("cron", cron);
        Store.put("jobs", job);
    }
}
