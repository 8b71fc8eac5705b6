/*
 * Offers four font-size choices as image buttons, each inside a row container, and stores the
 * choice in SP as a scale string under "size" and as an index under "tv_size". The field position
 * carries the current index for checking, focus and highlighting. initView sets it from the stored
 * index, clicks set and save it, and focus changes move it to the focused button. boxes and boxesB
 * hold the buttons and rows in the same order, 0 to 3, so one index addresses both.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.util.SP;

import java.util.ArrayList;
import java.util.List;

public class FontSetView extends FrameLayout implements Container, View.OnClickListener, View.OnFocusChangeListener {

    @BindView(R.id.small_box)
    ImageButton mSmall;
    @BindView(R.id.normal_box)
    ImageButton mNormal;
    @BindView(R.id.larg_box)
    ImageButton mLarge;
    @BindView(R.id.extra_large_box)
    ImageButton mExtraLarge;
    private OnItemClick onItemClick;
    /**
     * -1 means no choice; it stays so when "tv_size" holds a value outside 0 to 3, and then
     * getFocus requests nothing.
     */
    private int position = -1;

    private List<ImageButton> boxes = new ArrayList<>();
    private List<RelativeLayout> boxesB = new ArrayList<>();


    @BindView(R.id.one)
    RelativeLayout one;
    @BindView(R.id.two)
    RelativeLayout two;
    @BindView(R.id.three)
    RelativeLayout three;
    @BindView(R.id.four)
    RelativeLayout four;


    public FontSetView(Context context) {
        this(context, null);
    }


    public FontSetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.auto_start_layout, this);
        // Binding must precede the list adds, else the lists would hold null.
        ButterKnife.bind(this);
        boxes.add(mSmall);
        boxes.add(mNormal);
        boxes.add(mLarge);
        boxes.add(mExtraLarge);
        boxesB.add(one);
        boxesB.add(two);
        boxesB.add(three);
        boxesB.add(four);
        mSmall.setOnClickListener(this);
        mNormal.setOnClickListener(this);
        mLarge.setOnClickListener(this);
        mExtraLarge.setOnClickListener(this);
        mSmall.setOnFocusChangeListener(this);
        mNormal.setOnFocusChangeListener(this);
        mLarge.setOnFocusChangeListener(this);
        mExtraLarge.setOnFocusChangeListener(this);

        // Reads key "tv_size" with values "0" to "3", which onClick writes beside the scale.
        String size = SP.get("tv_size", "");
        // An empty or missing value is treated as normal, index 1.
        if (TextUtils.isEmpty(size) || size.equals("1")) {
            setChecked(mNormal);
        } else if (size.equals("0")) {
            setChecked(mSmall);
        } else if (size.equals("2")) {
            setChecked(mLarge);
        } else if (size.equals("3")) {
            setChecked(mExtraLarge);
        }
    }

    /**
     * Gives the row at position the highlight while focus is held and clears the rest; on focus
     * loss every row is cleared.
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
     * Redraws the check images from position, so callers must set position first.
     */
    private void setChecked() {
        L.i("check id :" + position);
        for (int i = 0; i < boxes.size(); i++) {
            if (i == position) {
                boxes.get(i).setImageResource(R.drawable.cb_bg_f);
            } else {
                boxes.get(i).setImageResource(R.drawable.cb_bg_n);
            }
        }
    }

    /**
     * Finds v by identity in boxes and makes its index the new position; a view not in boxes
     * unchecks every box and leaves position unchanged.
     */
    private void setChecked(ImageView v) {
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i) == v) {
                boxes.get(i).setImageResource(R.drawable.cb_bg_f);
                position = i;
            } else {
                boxes.get(i).setImageResource(R.drawable.cb_bg_n);
            }
        }
    }


    @Override
    public void getFocus() {
        L.i("FontSize getfocus position " + position);
        switch (position) {
            case 0:
                mSmall.setFocusable(true);
                mSmall.requestFocus();
                break;
            case 1:
                mNormal.setFocusable(true);
                mNormal.requestFocus();
                break;
            case 2:
                mLarge.setFocusable(true);
                mLarge.requestFocus();
                break;
            case 3:
                mExtraLarge.setFocusable(true);
                mExtraLarge.requestFocus();
                break;
        }

    }

    @Override
    public void updateView() {

    }

    @Override
    public void resumeFocus() {

    }

    @Override
    public int getSelection() {
        return 0;
    }

    @Override
    public void hideIndicator() {

    }

    public void setOnitemClick(OnItemClick click) {
        this.onItemClick = click;
    }

    @Override
    public void onClick(View v) {
        String size;
        // Any click source other than the first three is taken as extra large.
        if (v == mSmall) {
            position = 0;
            setChecked();
            size = "0.75f";
        } else if (v == mNormal) {
            position = 1;
            setChecked();
            size = "1f";
        } else if (v == mLarge) {
            position = 2;
            setChecked();
            size = "1.15f";
        } else {
            position = 3;
            setChecked();
            size = "1.3f";
        }
        // Example: a tap on the large button sets position 2, stores "size" as "1.15f" and
        // "tv_size" as "2", then passes 2 to the listener.
        SP.put("size", size);
        SP.put("tv_size", String.valueOf(position));
        if (onItemClick != null)
            onItemClick.OnClick(position);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        L.i("FontSetView onFocusChange " + hasFocus);
        // Focus moves position without touching the check images, so getFocus later returns to the
        // last focused button, which may differ from the checked one; any view other than the
        // first three maps to 3.
        if (v == mSmall) {
            position = 0;
        } else if (v == mNormal) {
            position = 1;
        } else if (v == mLarge) {
            position = 2;
        } else {
            position = 3;
        }
        setBackgrounds(hasFocus);
    }


    /**
     * Receives the index, 0 to 3, of the clicked size.
     */
    public interface OnItemClick {
        void OnClick(int index);
    }


}
