package com.wc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversion. Until init is called (views built before it read their
 * sizes in field initialisers) the system metrics are used.
 */
public class DisplayUtils {

    private static DisplayMetrics sMetrics;

    public static void init(Context context) {
        // Keeps the metrics of this context's resources for all later calls.
        sMetrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics getMetrics() {
        return sMetrics != null ? sMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5. Negative
        // values round toward zero instead: -3dp gives -4.
        return (int) (dpValue * getMetrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        // scaledDensity also follows the user's font size setting.
        return (int) (spValue * getMetrics().scaledDensity + 0.5f);
    }
}
