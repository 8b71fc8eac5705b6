package com.galtevel.playersuc.util;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Logging. d and e take printf-style arguments; arguments without a placeholder are appended.
 */
public class L {
    private static final String TAG = "playersuc";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void e(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    /** Logs a long text in pieces (logcat cuts lines at about 4000 characters). */
    public static void MLog(String tag, String msg) {
        // Steps of 3000 stay under the cut: 7000 characters log as 3000, 3000 and 1000; an empty
        // msg logs nothing.
        for (int i = 0; i < msg.length(); i += 3000) {
            Log.i(tag, msg.substring(i, Math.min(msg.length(), i + 3000)));
        }
    }

    private static String format(String fmt, Object... args) {
        // With no arguments fmt is logged as is, so a literal % needs no escaping.
        if (args.length == 0) return fmt;
        if (fmt.contains("%")) {
            try {
                // A format that doesn't fit its arguments falls through to plain appending instead
                // of throwing.
                return String.format(fmt, args);
            } catch (IllegalFormatException ignored) {
            }
        }
        // Example: d("count", 3) logs "count 3".
        StringBuilder sb = new StringBuilder(fmt);
        for (Object arg : args) sb.append(' ').append(arg);
        return sb.toString();
    }
}
