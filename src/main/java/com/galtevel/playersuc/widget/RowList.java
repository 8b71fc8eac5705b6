/*
 * Draws one non-focusable text row per item inside a vertical LinearLayout and keeps the selection
 * as an index. This lets the ScrollView itself hold focus while the keys decide which row is
 * active. Subclasses supply the text and the lock and favourite flags through the protected
 * methods, and react to clicks and moves through the hooks. setItems rebuilds the rows, and
 * updateView refreshes them from the same list.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtevel.playersuc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of text rows that takes focus as a whole, like a list view on the remote: Up/Down move the
 * selection (false at either end, so focus may move on), OK (down then up) clicks, a long OK press (repeated key down)
 * long-clicks, Left/Right go to onRowSide. The selection is reported to onRowSelect as it moves and when the list gains
 * focus, except while resumeFocus restores it.
 */
public class RowList extends ScrollView {
    protected final LinearLayout box;
    /**
     * Never null after setItems. Row i of box shows items.get(i), because setItems rebuilds the
     * rows from this list.
     */
    protected List<?> items = new ArrayList<>();
    /**
     * Stays 0 for an empty list. select clamps it to the range from 0 to size - 1.
     */
    protected int selection = 0;
    protected boolean showIcon;
    /**
     * indicator is set on focus gain and cleared only by hideIndicator. quiet is true only during
     * resumeFocus. pressed marks an OK press still in progress.
     */
    private boolean indicator, quiet, pressed;

    public RowList(Context context) {
        super(context);
        setFocusable(true);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The params are LinearLayout's, with the width taken from the menu_width dimension, so
        // the parent is expected to be a LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.menu_width), LayoutParams.MATCH_PARENT));
    }

    protected void setItems(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
        box.removeAllViews();
        // The selection returns to the first row on every rebuild.
        selection = 0;
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < this.items.size(); i++) {
            final int pos = i;
            TextView row = new TextView(getContext());
            // Rows never take focus themselves, so focus stays on the list and its key handling
            // applies.
            row.setFocusable(false);
            row.setSingleLine();
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setTextColor(Color.WHITE);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad / 2);
            row.setBackgroundResource(R.drawable.list_row_bg);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(pos);
                    onRowClick(pos);
                }
            });
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    select(pos);
                    onRowLongClick(pos);
                    return true;
                }
            });
            box.addView(row);
        }
        updateView();
    }

    protected CharSequence label(Object item, int position) {
        return String.valueOf(item);
    }

    protected boolean isFavorite(Object item) {
        return false;
    }

    protected boolean isLock(Object item) {
        return false;
    }

    protected void onRowClick(int position) {
    }

    protected void onRowLongClick(int position) {
    }

    protected void onRowSelect(int position) {
    }

    /** Left (true) or Right (false) inside the list; true when handled. */
    protected boolean onRowSide(boolean left) {
        return false;
    }

    /** Takes focus with row position selected; a change of row is reported to onRowSelect. */
    public void select(int position) {
        int old = selection;
        // Clamped to the list. With 5 items, select(9) picks 4 and select(-2) picks 0. With no
        // items, min gives -1 and max makes it 0.
        selection = Math.max(0, Math.min(position, items.size() - 1));
        // Checked before requestFocus. If the list gains focus in this call, onFocusChanged
        // reports instead, so a move is reported at most once.
        if (hasFocus() && old != selection && !quiet) onRowSelect(selection);
        requestFocus();
        updateView();
        // Scrolls only once the list is laid out, bringing the row just into view at whichever
        // edge it crossed.
        if (!items.isEmpty() && getHeight() > 0) {
            View row = box.getChildAt(selection);
            if (row.getTop() < getScrollY()) scrollTo(0, row.getTop());
            else if (row.getBottom() > getScrollY() + getHeight()) scrollTo(0, row.getBottom() - getHeight());
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus leaves indicator alone, so the selected row stays marked.
        if (gainFocus) indicator = true;
        updateView();
        // Reports the current row every time focus arrives, even when the row has not changed.
        if (gainFocus && !quiet && !items.isEmpty()) onRowSelect(selection);
    }

    public void getFocus() {
        select(selection);
    }

    public void resumeFocus() {
        quiet = true;
        select(selection);
        quiet = false;
    }

    /** Rows show the current labels and flags; the selected row keeps its indicator until hideIndicator. */
    public void updateView() {
        for (int i = 0; i < box.getChildCount(); i++) {
            TextView row = (TextView) box.getChildAt(i);
            Object item = items.get(i);
            row.setText(label(item, i));
            row.setSelected(indicator && i == selection);
            // activated marks the row only while the list itself is focused. selected can outlast
            // focus through indicator.
            row.setActivated(i == selection && isFocused());
            // The lock mark goes on the start side and the favourite mark on the end side, and
            // neither appears unless showIcon is set.
            row.setCompoundDrawablesWithIntrinsicBounds(showIcon && isLock(item) ? R.drawable.mark_lock : 0, 0,
                    showIcon && isFavorite(item) ? R.drawable.mark_favorite : 0, 0);
        }
    }

    public int getSelection() {
        return selection;
    }

    public void hideIndicator() {
        indicator = false;
        updateView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER || key == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // With no items the OK keys go unhandled, so an enclosing view can act on them.
            if (items.isEmpty()) return false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    pressed = true;
                } else if (pressed) {
                    pressed = false;
                    onRowLongClick(selection);
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && pressed) {
                pressed = false;
                onRowClick(selection);
            }
            return true;
        }
        // Up events of the keys below get the default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event);
        switch (key) {
            // Each Up or Down step goes through select, which scrolls the row into view and
            // reports the move.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (selection <= 0) return false;
                select(selection - 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (selection >= items.size() - 1) return false;
                select(selection + 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The default onRowSide returns false, leaving Left and Right to the default
                // handling.
                return onRowSide(true);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return onRowSide(false);
            default:
                return super.dispatchKeyEvent(event);
        }
    }
}
