/*
 * Shows a checkbox button that flips the stored "auto_start" flag between 0 and 1, and a boot
 * receiver that reads the same flag to open the app's launcher activity. The button's image is
 * redrawn from the preference after every change, so the preference, not the view, holds the
 * state.
 */
package com.galtevel.playersuc.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.util.SP;

/**
 * Settings panel: a switch, kept under "auto_start" (1 on), that has BootReceiver start the app
 * after the device boots.
 */
public class AutoStartView extends FrameLayout implements Container, View.OnClickListener {

    private ImageButton box;

    public AutoStartView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_auto_start, this);
        box = findViewById(R.id.auto_start_box);
        box.setOnClickListener(this);
        setCheckView();
    }

    private void setCheckView() {
        box.setImageResource(SP.get("auto_start", 0) == 1 ? R.drawable.cb_bg_f : R.drawable.cb_bg_n);
    }

    public View getBox() {
        return box;
    }

    @Override
    public void onClick(View v) {
        // Taking 1 minus the stored value turns 0 into 1 and 1 into 0. The image is then redrawn
        // from the saved value.
        SP.put("auto_start", 1 - SP.get("auto_start", 0));
        setCheckView();
    }

    @Override
    public void getFocus() {
        box.requestFocus();
    }

    /**
     * Registered in the manifest for BOOT_COMPLETED: opens the launcher activity when the switch is
     * on.
     */
    public static class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SP.get("auto_start", 0) == 1) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // Starting an activity from a receiver's context, which is not an activity, needs
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
