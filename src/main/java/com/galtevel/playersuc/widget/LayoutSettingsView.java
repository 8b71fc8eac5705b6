/*
 * Shows four radio buttons for the video layout choice, indexed 0 to 3, and starts with the one
 * stored in SP under "screen_size". A check change inside the radio group is turned into an index
 * from the checked id and handed on. Focus changes draw a highlight on the focused button only.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.ChangeVedioLayout;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.util.SP;

import org.greenrobot.eventbus.EventBus;

public class LayoutSettingsView extends FrameLayout implements Container {

    @BindView(R.id.radio_group)
    RadioGroup rg;
    @BindView(R.id.one_check)
    RadioButton one;
    @BindView(R.id.two_check)
    RadioButton two;
    @BindView(R.id.three_check)
    RadioButton three;
    @BindView(R.id.four_check)
    RadioButton four;
    private OnItemClick onItemClick;

    public LayoutSettingsView(Context context) {
        this(context, null);
    }


    public LayoutSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_settings, this);
        ButterKnife.bind(this);
        // A missing key reads as 0; values outside 0 to 3 leave no button checked.
        int screenSize = SP.get("screen_size", 0);
        if (screenSize == 0) {
            one.setChecked(true);
        } else if (screenSize == 1) {
            two.setChecked(true);
        } else if (screenSize == 2) {
            three.setChecked(true);
        } else if (screenSize == 3) {
            four.setChecked(true);
        }
        // The listener is attached after the stored choice is checked, so restoring it does not
        // report a change or post an event.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int position;
                // Matches by view id; any id other than the first three counts as 3.
                if (one.getId() == checkedId) {
                    position = 0;
                } else if (two.getId() == checkedId) {
                    position = 1;
                } else if (three.getId() == checkedId) {
                    position = 2;
                } else {
                    position = 3;
                }
                // The choice goes to the listener given with setOnitemClick, else it is posted as a
                // ChangeVedioLayout. Its subscriber stores "screen_size".
                if (onItemClick != null)
                    onItemClick.OnClick(position);
                else
                    EventBus.getDefault().post(new ChangeVedioLayout(position));
            }
        });

        one.setOnFocusChangeListener(focusListener);
        two.setOnFocusChangeListener(focusListener);
        three.setOnFocusChangeListener(focusListener);
        four.setOnFocusChangeListener(focusListener);
    }

    /**
     * The field initializer runs after the FrameLayout constructor and before initView, so this is
     * set by the time initView attaches it. Each button toggles only its own background on its own
     * focus change, so the button losing focus clears while the one gaining it lights up.
     */
    View.OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == one) {
                L.i("LayoutSettingView onFocuse one");
                if (hasFocus) {
                    one.setBackgroundResource(R.drawable.item_chan_shape);
                } else {
                    ViewCompat.setBackground(one, null);
                }
            } else if (v == two) {
                if (hasFocus) {
                    two.setBackgroundResource(R.drawable.item_chan_shape);
                } else {
                    ViewCompat.setBackground(two, null);
                }
            } else if (v == three) {
                if (hasFocus) {
                    three.setBackgroundResource(R.drawable.item_chan_shape);
                } else {
                    ViewCompat.setBackground(three, null);
                }
            } else if (v == four) {
                if (hasFocus) {
                    four.setBackgroundResource(R.drawable.item_chan_shape);
                } else {
                    ViewCompat.setBackground(four, null);
                }
            }
        }
    };


    public void setOnitemClick(OnItemClick click) {
        this.onItemClick = click;
    }

    public interface OnItemClick {
        void OnClick(int position);
    }

    /**
     * Focus is requested on the group rather than on a button, and the framework decides which
     * button receives it.
     */
    @Override
    public void getFocus() {
        rg.requestFocus();
    }

    @Override
    public void updateView() {

    }

    @Override
    public void resumeFocus() {

    }

    @Override
    public int getSelection() {
        // Always 0, whatever is checked.
        return 0;
    }

    @Override
    public void hideIndicator() {

    }
}
