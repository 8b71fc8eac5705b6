/*
 * Shows two EPG rows inside a FrameLayout: a switch whose on/off state is kept in SP under
 * "epg_setting", and a refresh entry that posts a RefashEPGMessage on the default EventBus. The
 * field position (0 for the switch, 1 for refresh) is shared by key, click and focus handling.
 * DPAD up/down change it and move focus through getFocus, while focus changes set it and repaint
 * the row highlights. The layout must be inflated and bound before any listener or lookup runs,
 * and initView does them in that order.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.RefashEPGMessage;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.util.SP;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EPGSetView extends FrameLayout implements Container, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Index of the current row, 0 for the switch and 1 for refresh; it also indexes boxesB, whose
     * rows are added in the same order.
     */
    private int position = 0;
    private List<RelativeLayout> boxesB = new ArrayList<>();

    @BindView(R.id.ib_epg_switch)
    ImageButton ib_epg_switch;
    @BindView(R.id.tv_refreshEpg)
    TextView tv_refreshEpg;
    @BindView(R.id.layout_setEpg)
    RelativeLayout layout_setEpg;
    @BindView(R.id.layout_getEpgData)
    RelativeLayout layout_getEpgData;

    public EPGSetView(Context context) {
        this(context, null);
    }


    public EPGSetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPGSetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.epg_set_layout, this);
        // Binding fills the @BindView fields, so the list adds and listener calls below would meet
        // null fields if moved above it.
        ButterKnife.bind(this);
        boxesB.add(layout_setEpg);
        boxesB.add(layout_getEpgData);
        ib_epg_switch.setOnClickListener(this);
        tv_refreshEpg.setOnClickListener(this);
        ib_epg_switch.setOnFocusChangeListener(this);
        tv_refreshEpg.setOnFocusChangeListener(this);
        // A missing key falls back to 0, which draws the off image.
        setCheckView(SP.get("epg_setting", 0));

    }

    /**
     * Highlights only the row at position, and only while focus is held; losing focus clears both
     * rows.
     */
    private void setBackgrounds(boolean hasFocus) {

        for (int i = 0; i < boxesB.size(); i++) {
            if (i == position && hasFocus) {
                boxesB.get(i).setBackgroundResource(R.drawable.item_chan_shape);
            } else {
                ViewCompat.setBackground(boxesB.get(i), null);
            }
        }

    }

    /**
     * Only 1 draws the checked image; 0 or any other value draws the unchecked one.
     */
    private void setCheckView(int check) {
        if (check == 1) {
            ib_epg_switch.setImageResource(R.drawable.cb_bg_f);
        } else {
            ib_epg_switch.setImageResource(R.drawable.cb_bg_n);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down up/down are handled, and both are consumed even at the first or last row,
        // so focus never leaves this view by those keys; every other event, key-up included, goes
        // to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                L.i("EPGSetView dispatchKeyEvent UP: " + position);
                if (position == 1) {
                    position = 0;
                    getFocus();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                L.i("EPGSetView dispatchKeyEvent DOWN: " + position);
                if (position == 0) {
                    position = 1;
                    getFocus();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void getFocus() {
        L.i("FontSize getfocus position " + position);
        switch (position) {
            case 0:
                ib_epg_switch.setFocusable(true);
                ib_epg_switch.requestFocus();
                break;
            case 1:
                tv_refreshEpg.setFocusable(true);
                tv_refreshEpg.requestFocus();
                break;
        }
    }

    @Override
    public void updateView() {

    }

    @Override
    public int getSelection() {
        return 0;
    }

    @Override
    public void hideIndicator() {

    }

    @Override
    public void onClick(View v) {
        // The stored flag is read and flipped before the clicked view is known, and only the
        // switch branch stores or draws it. Example: stored 0 gives false, flipped to true, so 1
        // is saved and the checked image shown.
        boolean epg_setting = SP.get("epg_setting", 0) != 0;
        epg_setting = !epg_setting;
        if (v == ib_epg_switch) {
            position = 0;
            SP.put("epg_setting", epg_setting ? 1 : 0);
            setCheckView(epg_setting ? 1 : 0);
        }else if(v == tv_refreshEpg) {
            position = 1;
            EventBus.getDefault().post(new RefashEPGMessage(1));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        L.i("EPGSetView onFocusChange View: "+ib_epg_switch+" ,hasFocus: "+hasFocus);
        // Clicks and focus both set position, so a later getFocus returns to the last row touched;
        // any other view returns without repainting.
        if (v == ib_epg_switch) {
            position = 0;
        }else if (v == tv_refreshEpg) {
            position = 1;
        } else {
            return;
        }
        setBackgrounds(hasFocus);
    }

    @Override
    public void resumeFocus() {
    }
}
