/*
 * A fixed panel of white tutorial text, padded equally on all four sides by half of the _56dp
 * dimension.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatTextView;

import com.galtevel.playersuc.R;

/**
 * Settings panel: how the remote drives the app.
 */
public class UseTutorialView extends AppCompatTextView implements Container {

    public UseTutorialView(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen._56dp) / 2;
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setText(R.string.tutorial_text);
    }
}
