/*
 * Shows a short toast through the app-wide context, from either a string resource or plain text.
 */
package com.galtevel.playersuc.util;

import android.widget.Toast;

import com.galtevel.playersuc.core.App;

public class GToast {

    public static void show(int resId) {
        show(App.sContext.getString(resId));
    }

    public static void show(String msg) {
        Toast.makeText(App.sContext, msg, Toast.LENGTH_SHORT).show();
    }
}
