/*
 * Builds a two-part layout: a horizontal strip of focusable day tabs, one per inner list, and a
 * RowList under it that shows the programmes of the current day. The field day ties the two parts
 * together. showDay selects that day's tab and loads its list, the click handler reads from the
 * same list, and getSelection reports the day. dispatchKeyEvent moves between the tabs and into
 * and out of the list, and a chosen programme goes to the Action listener.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.Epg;

import java.util.ArrayList;
import java.util.List;

/**
 * Catch-up of one channel: a row of days (newest first) and the archived programmes of the chosen day. Left/Right on
 * the days step through them (wrapping), Down goes to the programmes, Up from the first programme back to the days;
 * OK on a programme chooses it.
 */
public class LiveCacheView extends LinearLayout implements Container {
    private final LinearLayout days;
    private final RowList programmes;
    private List<List<Epg>> epgData = new ArrayList<>();
    private int day;
    private Action action;

    public LiveCacheView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC101820);
        setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.menu_sub_width), LayoutParams.MATCH_PARENT));
        days = new LinearLayout(context);
        addView(days, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        programmes = new RowList(context) {
            @Override
            protected CharSequence label(Object item, int position) {
                Epg epg = (Epg) item;
                // Takes characters 11 to 15 of the start text, which are the HH:mm part when start
                // is laid out as yyyy-MM-dd HH:mm:ss.
                return epg.getStart().substring(11, 16) + "  " + epg.getTitle();
            }

            @Override
            protected void onRowClick(int position) {
                if (action != null) action.onItemChoose(epgData.get(day).get(position));
            }
        };
        addView(programmes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEPGData(List<List<Epg>> epgData) {
        this.epgData = epgData;
        days.removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (List<Epg> epgs : epgData) {
            TextView tab = new TextView(getContext());
            // Each day's list needs at least one programme, because the start of its first entry
            // gives the tab label: characters 5 to 9, the MM-dd part under the same layout.
            tab.setText(epgs.get(0).getStart().substring(5, 10));
            tab.setTextColor(Color.WHITE);
            tab.setPadding(pad, pad, pad, pad);
            tab.setFocusable(true);
            tab.setBackgroundResource(R.drawable.list_row_bg);
            days.addView(tab);
        }
        // Every new data set resets the selection to day 0.
        showDay(0);
    }

    private void showDay(int index) {
        day = index;
        for (int i = 0; i < days.getChildCount(); i++) days.getChildAt(i).setSelected(i == day);
        // With no days, the list is cleared with null instead of indexing an empty list.
        programmes.setItems(epgData.isEmpty() ? null : epgData.get(day));
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /** The focused programme's index, -1 when the programmes don't hold focus. */
    public int getRvFocusedPos() {
        return programmes.isFocused() ? programmes.getSelection() : -1;
    }

    /** Moves focus from the programmes to the days. */
    public void setRV() {
        if (days.getChildCount() > 0) days.getChildAt(day).requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The check for an empty list also keeps the modulo below from dividing by zero.
        if (event.getAction() == KeyEvent.ACTION_DOWN && days.hasFocus() && !epgData.isEmpty()) {
            int key = event.getKeyCode();
            if (key == KeyEvent.KEYCODE_DPAD_LEFT || key == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int n = epgData.size();
                // Left adds 1 and Right adds n − 1, one step back, and both wrap around. With n =
                // 3 and day 0, Right gives (0 + 2) % 3 = 2 and Left gives 1.
                showDay((day + (key == KeyEvent.KEYCODE_DPAD_LEFT ? 1 : n - 1)) % n);
                days.getChildAt(day).requestFocus();
                return true;
            }
            if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
                programmes.select(0);
                return true;
            }
        }
        if (super.dispatchKeyEvent(event)) return true;
        // Up gets here only when no child consumed it. It then sends focus from the programmes
        // back to the current day's tab.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && programmes.hasFocus()) {
            setRV();
            return true;
        }
        return false;
    }

    @Override
    public void getFocus() {
        programmes.getFocus();
    }

    @Override
    public void resumeFocus() {
        programmes.resumeFocus();
    }

    @Override
    public int getSelection() {
        return day;
    }

    public interface Action {
        void onItemChoose(Epg epg);

        void onFavorite();

        void onBackClick();

        void onLock();
    }
}
