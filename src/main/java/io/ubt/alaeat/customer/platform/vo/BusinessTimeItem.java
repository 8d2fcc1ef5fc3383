/*
 * Holds one display row of store hours: a weekday name fixed at construction, plus hour lines and
 * three label flags set afterwards. The flags start false and businessHours stays null until
 * setBusinessHours is called.
 */
package io.ubt.alaeat.customer.platform.vo;

import java.util.List;

/** One row of the store-detail hours list: a weekday, its hour lines and its labels. */
public class BusinessTimeItem {
    private final String weekDayName;
    /**
     * Null until set, so a caller reading it before setBusinessHours gets null rather than an
     * empty list.
     */
    private List<String> businessHours;
    /**
     * The three label flags are independent booleans; nothing here stops more than one being true
     * at once.
     */
    private boolean showCloseLabel;
    private boolean showTemporarilyCloseLabel;
    private boolean showSpecialHourLabel;

    public BusinessTimeItem(String weekDayName) {
        this.weekDayName = weekDayName;
    }

    public String getWeekDayName() {
        return weekDayName;
    }

    public List<String> getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(List<String> businessHours) {
        this.businessHours = businessHours;
    }

    public boolean isShowCloseLabel() {
        return showCloseLabel;
    }

    public void setShowCloseLabel(boolean showCloseLabel) {
        this.showCloseLabel = showCloseLabel;
    }

    public boolean isShowTemporarilyCloseLabel() {
        return showTemporarilyCloseLabel;
    }

    public void setShowTemporarilyCloseLabel(boolean showTemporarilyCloseLabel) {
        this.showTemporarilyCloseLabel = showTemporarilyCloseLabel;
    }

    public boolean isShowSpecialHourLabel() {
        return showSpecialHourLabel;
    }

    public void setShowSpecialHourLabel(boolean showSpecialHourLabel) {
        this.showSpecialHourLabel = showSpecialHourLabel;
    }
}
