/*
 * A centred column of a spinner and a white text line with three states: loading with the spinner,
 * error with the text alone, and hidden.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtevel.playersuc.R;

/**
 * Shown over the video while a stream loads; says so when it can't be played.
 */
public class VideoLoadingView extends LinearLayout {

    private final ProgressBar progress;
    private final TextView text;

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        addView(progress);
        addView(text);
    }

    public void show() {
        // Brings back the spinner that showError removes, so a reload after an error looks right
        // again.
        progress.setVisibility(VISIBLE);
        text.setText(R.string.loading);
        setVisibility(VISIBLE);
    }

    public void showError() {
        progress.setVisibility(GONE);
        text.setText(R.string.play_error);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Only the container is hidden. The spinner and text keep their last state until the next
        // show or showError.
        setVisibility(GONE);
    }
}
