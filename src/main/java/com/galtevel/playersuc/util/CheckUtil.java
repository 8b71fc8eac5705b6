package com.galtevel.playersuc.util;

import android.os.SystemClock;

public class CheckUtil {
    private static long last;

    /** True when the previous call was less than intervalMs ago. */
    public static boolean isDoubleClick(long intervalMs) {
        // uptimeMillis is monotonic, so a clock change does not affect the result. One timestamp
        // is shared by all callers.
        long now = SystemClock.uptimeMillis();
        boolean r = now - last < intervalMs;
        last = now;
        return r;
    }
}
