/*
 * Shows two rows, ExoPlayer and ijk, and each row's index is the value kept under "decoder".
 * Clicking a row saves its index, moves the check mark to it and passes the index to the optional
 * listener. Focus lands on the saved row, and Up/Down stay inside the panel.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.util.SP;

/**
 * Settings panel: the player kind, 0 ExoPlayer or 1 ijk, kept under "decoder"; a click tells the
 * listener the chosen row.
 */
public class DecodeSetView extends FrameLayout implements Container, View.OnClickListener {

    private TextView[] rows = new TextView[2];
    private OnItemClick onItemClick;

    public DecodeSetView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.decode_set_layout, this);
        rows[0] = findViewById(R.id.tv_exo);
        rows[1] = findViewById(R.id.tv_ijk);
        for (TextView row : rows) {
            row.setOnClickListener(this);
        }
        setChecked(SP.get("decoder", 0));
    }

    private void setChecked(int position) {
        for (int i = 0; i < rows.length; i++) {
            // Draws a checkbox at each row's right side; only the row whose index equals position
            // gets the checked image.
            rows[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, i == position ? R.drawable.cb_bg_f : R.drawable.cb_bg_n, 0);
        }
    }

    public void setOnitemClick(OnItemClick click) {
        this.onItemClick = click;
    }

    @Override
    public void onClick(View v) {
        // Any click that does not come from the first row counts as row 1.
        int position = v == rows[0] ? 0 : 1;
        SP.put("decoder", position);
        setChecked(position);
        if (onItemClick != null)
            onItemClick.OnClick(position);
    }

    /**
     * Up and down only move between the two rows, so focus stays in this panel.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Only the key press moves focus, but both the press and the release of Up and Down
            // are consumed, so the parent never moves focus out of the panel.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                rows[code == KeyEvent.KEYCODE_DPAD_UP ? 0 : 1].requestFocus();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void getFocus() {
        // The stored value indexes rows directly, so it must be 0 or 1.
        rows[SP.get("decoder", 0)].requestFocus();
    }

    public interface OnItemClick {
        void OnClick(int position);
    }
}
