package com.galtevel.playersuc.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task on the main thread after a delay; a new task or cancel() drops the pending one.
 */
public class DelayTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void cancel() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }

    public void cancelAndDelayRun(Runnable r, long delayMs) {
        // At most one task is pending: the earlier one is dropped before the new one is posted, so
        // it never runs.
        cancel();
        pending = r;
        handler.postDelayed(r, delayMs);
    }
}
