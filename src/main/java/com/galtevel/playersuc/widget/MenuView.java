/*
 * Shows a list of Menu entries in a ListView that fills this FrameLayout, and keeps the current
 * row in focusedPos. Each row is painted in one of three states, chosen from that position, from
 * view focus and from the indicator flag. Selection and click events from the list go through
 * onMenuSelected, which updates focusedPos, tells the OnMenuChange listener while the view holds
 * focus, and schedules a redraw. setMenus must run before any rows appear or updateView does
 * anything, because setMenus builds the adapter. getFocus and resumeFocus move keyboard focus back
 * onto the stored row.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.core.App;
import com.galtevel.playersuc.model.Menu;
import com.galtevel.playersuc.util.L;

import java.util.List;

public class MenuView extends FrameLayout implements Container{

    BaseAdapter adapter;
    private List<Menu> menus;

    ListView listView;

    /**
     * Index of the current row. It stays -1, so getSelection returns -1, until the list reports a
     * selection or a click.
     */
    public int focusedPos = -1;

    /**
     * When true, the current row keeps state 1 after the view loses focus. It is set by a
     * selection made while focused and cleared only by hideIndicator.
     */
    private boolean showIndicator = false;

    @Override
    public int getSelection() {
        return focusedPos;
    }

    public void hideIndicator() {
        showIndicator = false;
    }

    public interface OnMenuChange {
        void onMenuSelected(int position);

        void onMenuClick(int position);
    }

    OnMenuChange onMenuChange;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Redraws in every case, but shows the indicator and notifies the listener only while this
     * view or one of its children holds focus.
     */
    private void onMenuSelected() {
        if (hasFocus()) {
            showIndicator = true;
            if (onMenuChange != null) {
                onMenuChange.onMenuSelected(focusedPos);
            }
        }
        updateView();
    }

    /**
     * Repeats of the same row are ignored, so selecting row 3 twice notifies the listener once.
     */
    private void onMenuSelected(int pos) {
        if (focusedPos != pos) {
            focusedPos = pos;
            onMenuSelected();
        }
    }

    public void initView() {
        listView = new ListView(getContext());
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.menu_background));

        listView.setFocusableInTouchMode(true);

        // App.sContext is set from this view's context only in layout preview.
        if (isInEditMode()) {
            App.sContext = getContext().getApplicationContext();
        }

        addView(listView);

        // Focus entering or leaving the list changes how the current row is drawn (state 2 versus
        // 1 or 0), so every focus change redraws the rows.
        listView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                L.d("%s on focus change " + hasFocus, menus.get(0).title);
                updateView();
            }
        });
    }

    @Override
    public void resumeFocus() {
        L.d("resume focus");
        listView.setSelection(focusedPos);
        listView.requestFocus();
    }

    @Override
    public void getFocus() {
        listView.setSelection(focusedPos);
        listView.requestFocus();
        onMenuSelected();
    }

    public void setMenuListener(OnMenuChange onMenuChange) {
        this.onMenuChange = onMenuChange;
    }

    @Override
    public void updateView() {
        // Debounces redraws. Each call cancels a pending redraw and posts a new one 50 ms later,
        // so a burst of calls ends in a single notifyDataSetChanged. Before setMenus has created
        // the adapter, nothing happens.
        if (adapter != null) {
            removeCallbacks(runnable);
            postDelayed(runnable, 50);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    public void setMenus(List<Menu> menus, boolean onLeft) {
        this.menus = menus;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return MenuView.this.menus.size();
            }

            @Override
            public Object getItem(int position) {
                return MenuView.this.menus.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are cast straight to MenuItem. This holds because this adapter
                // only ever creates MenuItem rows.
                MenuItem item;
                if (convertView != null) {
                    item = (MenuItem) convertView;
                } else {
                    item = new MenuItem(getContext());
                }

                item.setData(MenuView.this.menus.get(position));
                if (focusedPos == position) {

                    // 2 = focused, 1 = selected with indicator, 0 = normal
                    item.setState(hasFocus() ? 2 :
                            (showIndicator ? 1 : 0));

                    if (hasFocus() || !showIndicator) {
                        L.d("%s indicator hide", MenuView.this.menus.get(position).title);
                    } else {
                        L.d("%s indicator y %f", MenuView.this.menus.get(position).title, item.getY());
                    }
                } else {
                    item.setState(0);
                }
                return item;
            }
        };


        // If the view has three children, the third is removed before the new adapter is attached.
        if (this.getChildCount() == 3) {
            this.removeViewAt(2);
        }

        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent_bg);

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onMenuSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                L.d("on nothing selected");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Focus is requested first so that hasFocus is already true inside onMenuSelected.
                // If the row changed, the indicator is shown and onMenuSelected fires before
                // onMenuClick, which always fires.
                listView.requestFocus();
                onMenuSelected(position);
                if (onMenuChange != null) {
                    onMenuChange.onMenuClick(position);
                }
            }
        });
    }
}
