/*
 * Sets a view's focusability for key and touch modes, optionally requesting focus.
 */
package com.galtevel.playersuc.util;

import android.view.View;

public class AppUtil {

    public static void focusV(View v, boolean focusable, boolean requestFocus) {
        v.setFocusable(focusable);
        v.setFocusableInTouchMode(focusable);
        if (requestFocus) v.requestFocus();
    }
}
