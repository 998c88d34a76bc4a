/*
 * Tracks a limited hint allowance. useHint spends one hint, and once the count reaches zero it
 * stamps the time so that checkRestore can refill the count to START_COUNT after RESTORE_TIME
 * seconds. setupCount counts the refills.
 */
package com.norbevan.citizenshiptestuk.model;

import java.io.Serializable;

public class Hint implements Serializable {

    public final static int START_COUNT = 3;
    public final static int RESTORE_TIME = 43200; // 12 hours
    public final static int RESTORE_COUNT = 15;

    private int setupCount;
    private int count;
    private long startToRestore;

    public Hint() {
        setupData();
        // setupData has already raised setupCount to 1, so resetting it here leaves it counting
        // only later refills.
        setupCount = 0;
    }

    public void setupData() {
        setupData(START_COUNT);
    }

    public void setupData(int count) {
        this.count = count;
        this.startToRestore = 0;
        setupCount++;
    }

    public void useHint() {
        // The count never goes below zero, and the time is stamped again on every call that ends
        // at zero, so calls made while empty restart the wait.
        count = Math.max(--count, 0);

        if (count == 0)
            startToRestore = System.currentTimeMillis();
    }

    public boolean isCan() {
        return count > 0;
    }

    public int getCount() {
        return count;
    }

    public int getSecondsRemaining() {
        // Seconds left of RESTORE_TIME since the stamp; the value goes negative once the wait has
        // passed.
        return RESTORE_TIME - (int)((System.currentTimeMillis() - startToRestore) / 1000);
    }

    public boolean checkRestore() {
        // Refills only while the count is zero with a stamp set and the wait has fully passed, and
        // reports whether it refilled.
        if (isRestoreTime() && getSecondsRemaining() <= 0) {
            setupData();
            return true;
        }
        return false;
    }

    public int getSetupCount() {
        return setupCount;
    }

    private boolean isRestoreTime() {
        return startToRestore != 0 && count == 0;
    }
}
