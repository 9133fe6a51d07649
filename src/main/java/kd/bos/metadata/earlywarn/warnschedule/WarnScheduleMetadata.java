/*
 * Pairs a schedule's id, number and localized name with a WarnSchedule holding its settings. The
 * name and settings start as non-null objects. The settings have no setter, so callers such as
 * WarnScheduleTemplate change them in place through getWarnSchedule. The app id is read from those
 * settings.
 */
package kd.bos.metadata.earlywarn.warnschedule;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;

/**
 * A stored warning monitoring schedule: its id, number and name around the schedule settings.
 */
public class WarnScheduleMetadata {
    private String id;
    private String number;
    private LocaleString name = new LocaleString("");
    private WarnSchedule warnSchedule = new WarnSchedule();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public WarnSchedule getWarnSchedule() {
        return warnSchedule;
    }

    public String getBizappId() {
        return warnSchedule.getBizAppId();
    }
}
