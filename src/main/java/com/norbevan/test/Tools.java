/*
 * Static helpers for trimming a string, converting dp to pixels, formatting minute and second
 * times, scaling a bitmap in proportion and reading the current time in whole seconds; none of
 * them keeps state.
 */
package com.norbevan.test;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class Tools {

    public static String removeLastSymbol(String s) {
        // An empty string comes back unchanged instead of reaching substring(0, -1), which would
        // throw.
        return s.isEmpty() ? s : s.substring(0, s.length() - 1);
    }

    public static int fromDPToPX(int dp) {
        // Uses the system display density, so 10 dp at density 2.75 gives round(27.5) = 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * mm:ss, e.g. 61 gives "01:01".
     */
    public static String getStringTimeFromSecondsWithOutHours(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * mm:ss.xx with hundredths, e.g. 61250 gives "01:01.25".
     */
    public static String getStringTimeFromMilisecondsWithOutHours(long miliseconds) {
        // Hundredths come from the millisecond remainder and are truncated, not rounded: 999 ms
        // adds .99.
        return String.format("%02d:%02d.%02d", miliseconds / 60000, miliseconds / 1000 % 60, miliseconds % 1000 / 10);
    }

    /**
     * Scales the bitmap to fit a square of the given side, keeping its proportions.
     */
    public static Bitmap fitToBoundsUseMinimumLength(Bitmap bitmap, int length) {
        // The smaller ratio wins so both sides fit: a 200x100 bitmap with length 50 gives
        // min(0.25, 0.5) = 0.25 and becomes 50x25.
        float scale = Math.min((float) length / bitmap.getWidth(), (float) length / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    public static int getNowInSeconds() {
        // Whole seconds since the epoch; the fraction of a second is dropped before the int cast.
        return (int) (System.currentTimeMillis() / 1000);
    }
}
