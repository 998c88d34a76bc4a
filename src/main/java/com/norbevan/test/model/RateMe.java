/*
 * Holds three mutable values: a rated flag, a show count and a last show date stored as an int. It
 * has plain getters and setters and no checks or derived values.
 */
package com.norbevan.test.model;

public class RateMe {

    private boolean rated;
    private int showCount;
    private int lastShowDate;

    public RateMe(boolean rated, int showCount, int lastShowDate) {
        this.rated = rated;
        this.showCount = showCount;
        this.lastShowDate = lastShowDate;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getLastShowDate() {
        return lastShowDate;
    }

    public void setLastShowDate(int lastShowDate) {
        this.lastShowDate = lastShowDate;
    }

    /**
     * Three constants with no fields or behaviour here; declaration order gives them ordinals 0, 1
     * and 2.
     */
    public enum ShowRulesTypeEnum {
        FIRST(),
        SECOND(),
        REMAINING();
    }
}
