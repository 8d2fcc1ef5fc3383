package io.ubt.alaeat.customer.platform.vo;

import androidx.annotation.Keep;

/** One opening period of a day, in minutes from midnight. */
@Keep
public class TimePeriod {
    /**
     * Minutes from midnight, e.g. 630 is 10:30; null while unset.
     */
    private Integer startTime;
    private Integer endTime;

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }
}
