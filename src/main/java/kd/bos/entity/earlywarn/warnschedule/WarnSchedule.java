/*
 * Plain data holder for one warning monitoring schedule, with a getter and a setter for each field
 * except the condition. The condition has only a getter, so callers change its filter in place.
 * Each view holder of the edit page assembles its own part into this object, and JobKit reads the
 * run cycle fields to build the job's cron. Ids, dates and times are kept as strings; only the
 * repeat count and the quick processing flag are primitives.
 */
package kd.bos.entity.earlywarn.warnschedule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverType;

/**
 * The settings of a warning monitoring schedule: what it watches, when it runs and whom it tells.
 */
public class WarnSchedule {
    /**
     * Ids of the application, the warning object and the data source, each kept as a string.
     */
    private String bizAppId;
    private String earlyWarnId;
    private String dataSourceId;
    /**
     * Created with the schedule and never replaced, since it has no setter;
     * WSEditConditionViewHolder sets the filter inside it.
     */
    private WarnCondition warnCondition = new WarnCondition();
    private String rangeType;
    private String startDate;
    private String endDate;
    private String monitorStartTime;
    /**
     * periodType decides how JobKit uses the next three fields; Hour with repeat 3 becomes 0 0 0/3
     * * * ?, while the Cron type uses periodCron as it is.
     */
    private String periodType;
    /**
     * Defaults to 0 when never set; the Week and Year cron forms do not use it.
     */
    private int periodRepeat;
    /**
     * Comma-separated points parsed by RunCyclePeriod.getList; only the Week, Month and Year crons
     * use them.
     */
    private String periodPoints;
    private String periodCron;
    /**
     * Starts as an empty list rather than null, so a new schedule can be shown and writes an empty
     * receiver text.
     */
    private List<WarnMessageReceiverType> receiverTypes = new ArrayList<>();
    /**
     * The chosen send types as one comma-joined string of the data source's type values.
     */
    private String msgTypes;
    /**
     * The message check requires at least one of the two contents to be non-blank.
     */
    private String singleContent;
    private String mergeContent;
    private boolean quickProcessing;

    public String getBizAppId() {
        return bizAppId;
    }

    public void setBizAppId(String bizAppId) {
        this.bizAppId = bizAppId;
    }

    public String getEarlyWarnId() {
        return earlyWarnId;
    }

    public void setEarlyWarnId(String earlyWarnId) {
        this.earlyWarnId = earlyWarnId;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public WarnCondition getWarnCondition() {
        return warnCondition;
    }

    public String getRangeType() {
        return rangeType;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMonitorStartTime() {
        return monitorStartTime;
    }

    public void setMonitorStartTime(String monitorStartTime) {
        this.monitorStartTime = monitorStartTime;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public int getPeriodRepeat() {
        return periodRepeat;
    }

    public void setPeriodRepeat(int periodRepeat) {
        this.periodRepeat = periodRepeat;
    }

    public String getPeriodPoints() {
        return periodPoints;
    }

    public void setPeriodPoints(String periodPoints) {
        this.periodPoints = periodPoints;
    }

    public String getPeriodCron() {
        return periodCron;
    }

    public void setPeriodCron(String periodCron) {
        this.periodCron = periodCron;
    }

    public List<WarnMessageReceiverType> getReceiverTypes() {
        return receiverTypes;
    }

    public void setReceiverTypes(List<WarnMessageReceiverType> receiverTypes) {
        this.receiverTypes = receiverTypes;
    }

    public String getMsgTypes() {
        return msgTypes;
    }

    public void setMsgTypes(String msgTypes) {
        this.msgTypes = msgTypes;
    }

    public String getSingleContent() {
        return singleContent;
    }

    public void setSingleContent(String singleContent) {
        this.singleContent = singleContent;
    }

    public String getMergeContent() {
        return mergeContent;
    }

    public void setMergeContent(String mergeContent) {
        this.mergeContent = mergeContent;
    }

    public boolean isQuickProcessing() {
        return quickProcessing;
    }

    public void setQuickProcessing(boolean quickProcessing) {
        this.quickProcessing = quickProcessing;
    }
}
