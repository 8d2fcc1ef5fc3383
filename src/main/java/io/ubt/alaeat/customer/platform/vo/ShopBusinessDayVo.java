/*
 * One weekday's store schedule: a weekday number, an open or closed status, a special-day flag and
 * a list of TimePeriod entries, all set through setters.
 */
package io.ubt.alaeat.customer.platform.vo;

import androidx.annotation.Keep;

import java.util.List;

/** A store's hours for one weekday (1 = Monday .. 7 = Sunday). */
@Keep
public class ShopBusinessDayVo {
    private int weekDay;
    /**
     * Null until set, so a day read before setStatus has no status at all rather than OPEN.
     */
    private ShopBusinessDayStatus status;
    private boolean specialDay;
    /**
     * Null until set; nothing here ties an empty or null list to a CLOSE status.
     */
    private List<TimePeriod> hourList;

    public enum ShopBusinessDayStatus {
        OPEN, CLOSE, TEMPORARILY_CLOSE
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public ShopBusinessDayStatus getStatus() {
        return status;
    }

    public void setStatus(ShopBusinessDayStatus status) {
        this.status = status;
    }

    public boolean isSpecialDay() {
        return specialDay;
    }

    public void setSpecialDay(boolean specialDay) {
        this.specialDay = specialDay;
    }

    public List<TimePeriod> getHourList() {
        return hourList;
    }

    public void setHourList(List<TimePeriod> hourList) {
        this.hourList = hourList;
    }
}
