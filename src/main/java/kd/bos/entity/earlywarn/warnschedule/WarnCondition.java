/*
 * Holds a schedule's filter condition, which starts as a new, empty FilterCondition so that a
 * fresh schedule returns a filter rather than null.
 */
package kd.bos.entity.earlywarn.warnschedule;

import kd.bos.entity.filter.FilterCondition;

public class WarnCondition {
    private FilterCondition filterCondition = new FilterCondition();

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }
}
