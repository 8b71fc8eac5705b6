package com.galtevel.playersuc.widget;

import android.content.Context;

/**
 * The settings menu's name for LayoutSettingsView: the same panel, whose choice goes to the
 * listener given with setOnitemClick.
 */
public class ScreenSetView extends LayoutSettingsView {

    /**
     * No behaviour of its own; everything comes from LayoutSettingsView.
     */
    public ScreenSetView(Context context) {
        super(context);
    }
}
