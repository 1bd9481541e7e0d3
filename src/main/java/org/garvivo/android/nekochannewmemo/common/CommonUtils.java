package org.garvivo.android.nekochannewmemo.common;

import android.app.Activity;

import java.util.Random;

public final class CommonUtils {

    private static final Random random = new Random();

    private CommonUtils() {
    }

    /** Gives the window's status bar the value of the colour resource colorResId. */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        activity.getWindow().setStatusBarColor(activity.getColor(colorResId));
    }

    /**
     * Returns a uniformly random int in 0..max-1 other than exclude. An exclude outside that range,
     * such as -1, excludes nothing.
     */
    public static int randomInt(int max, int exclude) {
        if (exclude < 0 || exclude >= max) {
            return random.nextInt(max);
        }
        // With exclude in range, max must be at least 2. Example: max 4, exclude 1: nextInt(3)
        // gives 0..2, and shifting values at or above 1 yields 0, 2 or 3.
        int value = random.nextInt(max - 1);
        return value >= exclude ? value + 1 : value;
    }
}
