package com.galtevel.playersuc.util;

import android.content.Context;

/**
 * True when the app shows in Arabic (right to left).
 */
public class CountryUitl {

    public static boolean isAr(Context context) {
        // Compares the language only, so every Arabic region counts.
        return "ar".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
