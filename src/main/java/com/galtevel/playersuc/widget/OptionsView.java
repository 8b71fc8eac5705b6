/*
 * A left/right option switcher made of two arrow images around a text label, inflated from
 * option_layout and bound through ButterKnife. Highlighting follows focus through focusListener
 * and setSelect, and clicks report to an OptionListener as OnLeftOption or OnRightOption. Every
 * path checks CountryUitl.isAr first. When it is false, the setup is mirrored: the left view shows
 * the right-arrow drawables, the right view shows the left-arrow ones, and a left-view click
 * reports OnRightOption. getFocus and resumeFocus, the Container entry points, highlight one side
 * and report that side only when Constant.isChange is set and a listener exists.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.util.Constant;
import com.galtevel.playersuc.util.CountryUitl;
import com.galtevel.playersuc.util.L;

public class OptionsView extends FrameLayout implements Container {

    @BindView(R.id.left_option)
    ImageView leftOption;
    @BindView(R.id.right_option)
    ImageView rightOption;
    @BindView(R.id.option_content)
    TextView optionContent;
    /**
     * Null until setOptionListener is called, and checked at every callback site.
     */
    private OptionListener mListener;

    public OptionsView(Context context) {
        this(context, null);
    }

    public OptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Not read anywhere.
     */
    public final static String TAG = "OptionsView";

    /**
     * Nothing to refresh, because the label only changes through setOption.
     */
    @Override
    public void updateView() {

    }

    @Override
    public void getFocus() {
        L.i("OptionsView getFocus");
        if (CountryUitl.isAr(getContext())) {
            leftOption.setFocusable(true);
            leftOption.setImageResource(R.drawable.left_button_select);
            rightOption.setImageResource(R.drawable.right_button_normal);
            if (mListener != null&&Constant.isChange) mListener.OnLeftOption();
        }else {
            rightOption.setFocusable(true);
            rightOption.setImageResource(R.drawable.left_button_select);
            leftOption.setImageResource(R.drawable.right_button_normal);
            if (mListener != null&&Constant.isChange) mListener.OnRightOption();
        }
    }

    @Override
    public int getSelection() {
        return 0;
    }

    @Override
    public void hideIndicator() {

    }

    @Override
    public void resumeFocus() {
        L.i("OptionsView resumeFocus");
        if (CountryUitl.isAr(getContext())) {
            rightOption.setFocusable(true);
            rightOption.setImageResource(R.drawable.right_button_select);
            leftOption.setImageResource(R.drawable.left_button_normal);
            if (mListener != null&&Constant.isChange) mListener.OnRightOption();
        }else {
            leftOption.setFocusable(true);
            leftOption.setImageResource(R.drawable.right_button_select);
            rightOption.setImageResource(R.drawable.left_button_normal);
            if (mListener != null&&Constant.isChange) mListener.OnLeftOption();
        }
    }

    public void setOption(String option) {
        optionContent.setText(option);
    }

    public void setOptionListener(OptionListener listener) {
        this.mListener = listener;
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden arrows give up their space in the layout.
     */
    public void setLeftOrRightVisibility(boolean visibility) {
        if (visibility) {
            leftOption.setVisibility(View.VISIBLE);
            rightOption.setVisibility(View.VISIBLE);
        } else {
            leftOption.setVisibility(View.GONE);
            rightOption.setVisibility(View.GONE);
        }
    }

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            L.i("Option");
            // A side is highlighted only when it gains focus while the other side is not focused.
            // Losing focus, or both sides being focused, resets both images through setSelect(2).
            if (view == leftOption) {
              if (hasFocus&&!rightOption.isFocused()) {
                  setSelect(0);
              }else {
                  setSelect(2);
              }
            }else if (view == rightOption){
                if (hasFocus&&!leftOption.isFocused()) {
                    setSelect(1);
                }else {
                    setSelect(2);
                }
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When isAr is true, each view reports its own side. Otherwise the report is swapped,
            // so a tap on leftOption yields OnRightOption and a tap on rightOption yields
            // OnLeftOption.
            if(view ==leftOption) {
                L.i("left click");
                if (mListener == null)return;
                if(!CountryUitl.isAr(getContext())){
                    mListener.OnRightOption();
                }else {
                    mListener.OnLeftOption();
                }
            }else {
                L.i("right click");
                if (mListener == null)return;
                if(CountryUitl.isAr(getContext())){
                    mListener.OnRightOption();
                }else {
                    mListener.OnLeftOption();
                }
            }
        }

    };

    public interface OptionListener {
        void OnLeftOption();

        void OnRightOption();
    }

    private void initView() {
        // Inflated with this view as parent, so the child views exist when ButterKnife.bind fills
        // the fields that the following lines use.
        LayoutInflater.from(getContext()).inflate(R.layout.option_layout, this);
        ButterKnife.bind(this);
        leftOption.setOnClickListener(clickListener);
        rightOption.setOnClickListener(clickListener);
        leftOption.setOnFocusChangeListener(focusListener);
        rightOption.setOnFocusChangeListener(focusListener);
        // The starting images are both in the normal state, with the arrow drawables swapped
        // between the views when isAr is false.
        if (CountryUitl.isAr(getContext())) {
            leftOption.setImageResource(R.drawable.left_button_normal);
            rightOption.setImageResource(R.drawable.right_button_normal);
        } else {
            leftOption.setImageResource(R.drawable.right_button_normal);
            rightOption.setImageResource(R.drawable.left_button_normal);
        }

    }

    /**
     * 0 highlights the left view, 1 the right view, and any other value, 2 in practice, resets
     * both. When isAr is false, the drawable names are swapped between the views.
     */
    private void setSelect(int position) {
        if (!CountryUitl.isAr(getContext())) {
            if (position==0) {
                leftOption.setImageResource(R.drawable.right_button_select);
                rightOption.setImageResource(R.drawable.left_button_normal);
            }else if (position==1) {
                rightOption.setImageResource(R.drawable.left_button_select);
                leftOption.setImageResource(R.drawable.right_button_normal);
            }else {
                leftOption.setImageResource(R.drawable.right_button_normal);
                rightOption.setImageResource(R.drawable.left_button_normal);

            }
        }else {
            if (position==0) {
                leftOption.setImageResource(R.drawable.left_button_select);
                rightOption.setImageResource(R.drawable.right_button_normal);
            }else if (position==1) {
                rightOption.setImageResource(R.drawable.right_button_select);
                leftOption.setImageResource(R.drawable.left_button_normal);
            }else {
                leftOption.setImageResource(R.drawable.left_button_normal);
                rightOption.setImageResource(R.drawable.right_button_normal);

            }
        }
    }

    /**
     * Unlike getFocus, this moves real focus to rightOption, which also runs focusListener. It
     * does not call the OptionListener.
     */
    public void requestRightFocuse() {

        if (CountryUitl.isAr(getContext())) {
            rightOption.setFocusable(true);
            rightOption.requestFocus();
            rightOption.setImageResource(R.drawable.right_button_select);
            leftOption.setImageResource(R.drawable.left_button_normal);
        }else {
            rightOption.setFocusable(true);
            rightOption.requestFocus();
            rightOption.setImageResource(R.drawable.left_button_select);
            leftOption.setImageResource(R.drawable.right_button_normal);
        }
    }
    /**
     * Left-side counterpart of requestRightFocuse: it focuses and highlights leftOption without
     * calling the listener.
     */
    public void requestLeftFocuse() {

        if (CountryUitl.isAr(getContext())) {
            leftOption.setFocusable(true);
            leftOption.requestFocus();
            leftOption.setImageResource(R.drawable.left_button_select);
            rightOption.setImageResource(R.drawable.right_button_normal);
        }else {
            leftOption.setFocusable(true);
            leftOption.requestFocus();
            leftOption.setImageResource(R.drawable.right_button_select);
            rightOption.setImageResource(R.drawable.left_button_normal);
        }
    }
}
