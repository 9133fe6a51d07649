package kd.bos.designer.earlywarn.schedule.bo;

/**
 * The run cycle handed to the period dialog; the dialog hands back a map with the same keys.
 */
public class WSPeriodBo {
    private String periodType;
    private int periodRepeat;
    private String periodPoints;
    private String periodCron;

    public WSPeriodBo(String periodType, int periodRepeat, String periodPoints, String periodCron) {
        this.periodType = periodType;
        this.periodRepeat = periodRepeat;
        this.periodPoints = periodPoints;
        this.periodCron = periodCron;
    }
}
