/*
 * Gives dp-to-pixel conversion and the screen size in pixels, taken from the app context's display
 * metrics.
 */
package com.galtevel.playersuc.util;

import android.util.DisplayMetrics;

import com.galtevel.playersuc.core.App;

public class ScreenUtil {

    private static DisplayMetrics metrics() {
        return App.sContext.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
