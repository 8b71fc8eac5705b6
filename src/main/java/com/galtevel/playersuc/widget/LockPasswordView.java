/*
 * Builds a prompt line over a password field and, when an OK key is released, compares the typed
 * text with the value stored under "active_code". A match calls the registered Action. Any other
 * input swaps the prompt for the wrong-password text and empties the field. The OK keys are
 * consumed here, so they never reach the field.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.util.SP;

/**
 * Password entry for locked channels, films and series. The password is the subscription's activation code (SP
 * "active_code"), the one secret the viewer holds. OK checks it: right calls onEnter, wrong says so and clears.
 */
public class LockPasswordView extends LinearLayout {
    private final EditText input;
    private final TextView message;
    private Action action;
    /**
     * Set by a fresh OK key down and consumed by the matching up. A held key's repeat clears it,
     * so releasing after a long press checks nothing.
     */
    private boolean pressed;

    public LockPasswordView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xF0101820);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText(R.string.enter_password);
        addView(message);
        input = new EditText(context);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setTextColor(Color.WHITE);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        if (key == KeyEvent.KEYCODE_ENTER || key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A repeat count of 0 means a new press. Any repeat, from a held key, sets pressed
                // to false.
                pressed = event.getRepeatCount() == 0;
            } else if (pressed) {
                pressed = false;
                check();
            }
            // Both down and up are swallowed without calling super, so the EditText never sees
            // these keys.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void check() {
        String password = SP.get("active_code");
        // A null or empty stored code never matches, not even an empty field. The comparison is
        // exact and case-sensitive.
        if (!TextUtils.isEmpty(password) && password.equals(input.getText().toString())) {
            // With no Action set, a right password does nothing visible and the field keeps its
            // text.
            if (action != null) action.onEnter();
        } else {
            message.setText(R.string.wrong_password);
            input.setText("");
        }
    }

    public interface Action {
        void onEnter();
    }
}
