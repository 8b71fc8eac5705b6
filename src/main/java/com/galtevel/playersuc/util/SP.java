/*
 * Reads and writes string and int preferences in the private "config" file through the app-wide
 * context. Writes go through apply, so they return before the value reaches disk.
 */
package com.galtevel.playersuc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtevel.playersuc.core.App;

/**
 * The app's preferences. get(key) gives "" for a missing key.
 */
public class SP {

    private static SharedPreferences sp() {
        return App.sContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        return sp().getString(key, def);
    }

    /**
     * If a key was stored as a string, reading it here as an int makes SharedPreferences throw
     * ClassCastException.
     */
    public static int get(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
