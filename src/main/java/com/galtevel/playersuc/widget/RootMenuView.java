/*
 * Keeps one selected section index, mirrored into Constant.focusPosition, and draws each icon in
 * one of three states from that index and the icon's own focus. Every route that selects a section
 * (setPosition, the arrow keys or clicking an icon) goes through move. move focuses the icon,
 * redraws and calls onMenuSelect. setMenu has to run before keys arrive or focus is requested,
 * because the key, focus and drawing code all index into the menu list.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevel.playersuc.model.Menu;
import com.galtevel.playersuc.util.Constant;

import java.util.List;

/**
 * The side menu's top row: one icon per section (normal, selected and focused icon) and the selected section's title.
 * Left/Right select the section beside (onMenuSelect), OK clicks it (onMenuClick); getFocus opens Constant.focusPosition.
 */
public class RootMenuView extends LinearLayout implements Container {
    private final LinearLayout row;
    private final TextView title;
    private List<Menu> menus;
    /**
     * Index of the selected section in menus and of its icon in row. The arrow keys keep it in
     * range, while setPosition takes Constant.focusPosition as given.
     */
    private int position;
    private boolean pressed;
    private OnMenuListener listener;

    public RootMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMenu(List<Menu> menus) {
        this.menus = menus;
        row.removeAllViews();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menus.size(); i++) {
            final int pos = i;
            ImageView icon = new ImageView(getContext());
            icon.setFocusable(true);
            icon.setPadding(pad, pad, pad, pad);
            icon.setContentDescription(menus.get(i).title);
            // Every focus change redraws the row, so an icon switches between its selected and
            // focused artwork as focus enters or leaves.
            icon.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateView();
                }
            });
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting happens first, so onMenuSelect fires before onMenuClick.
                    move(pos);
                    if (listener != null) listener.onMenuClick(pos);
                }
            });
            row.addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Draws the new icons for the current position, which setMenu does not reset.
        updateView();
    }

    public void setOnMenuListener(OnMenuListener listener) {
        this.listener = listener;
    }

    /** Selects the section that Constant.focusPosition names. */
    public void setPosition() {
        move(Constant.focusPosition);
    }

    /** Selects a section; Constant.focusPosition follows, so the quick menu starts at the open one. */
    private void move(int pos) {
        position = pos;
        // Written before the listener runs, so onMenuSelect already sees the new value.
        Constant.focusPosition = pos;
        resumeFocus();
        if (listener != null) listener.onMenuSelect(pos);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                pressed = event.getRepeatCount() == 0;
            } else if (pressed && listener != null) {
                pressed = false;
                listener.onMenuClick(position);
            }
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && (key == KeyEvent.KEYCODE_DPAD_LEFT || key == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Left means back in left-to-right layouts and forward in right-to-left ones. For
            // example, Left in RTL gives true != true, which is false, so next is position + 1.
            boolean back = (key == KeyEvent.KEYCODE_DPAD_LEFT) != (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
            int next = position + (back ? -1 : 1);
            // At either end nothing changes, but the key is still consumed, so focus does not
            // leave the row sideways.
            if (next >= 0 && next < menus.size()) move(next);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void getFocus() {
        setPosition();
    }

    @Override
    public void resumeFocus() {
        // Putting focus on the selected icon also triggers its focus listener, which redraws.
        row.getChildAt(position).requestFocus();
        updateView();
    }

    @Override
    public void updateView() {
        for (int i = 0; i < row.getChildCount(); i++) {
            View icon = row.getChildAt(i);
            // The states are 0 for unselected, 1 for selected without focus and 2 for selected and
            // focused, so each iconId needs at least three entries.
            int state = i != position ? 0 : icon.hasFocus() ? 2 : 1;
            ((ImageView) icon).setImageResource(menus.get(i).iconId[state]);
        }
        title.setText(menus.get(position).title);
    }

    @Override
    public int getSelection() {
        return position;
    }

    public interface OnMenuListener {
        void onMenuClick(int position);

        void onMenuSelect(int position);
    }
}
