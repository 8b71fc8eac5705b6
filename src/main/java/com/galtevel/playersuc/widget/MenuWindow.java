/*
 * Builds a focusable popup with five radio buttons and a left/right category switcher, shows it at
 * once, and closes it after eight seconds without activity. All wiring happens in initView, which
 * the constructor runs, so the popup is already on screen when the constructor returns. The
 * OnButtonSelect listener is attached later and is null-checked at every use. Focus gains and
 * left/right keys restart the hide timer and report activity through onOpration. Left/right keys
 * also step OptionEntry's id through its category list and report the new id through onSelect.
 * Checking a radio button dismisses the popup and reports its index 0 to 4 through onChecked.
 * Dismissal clears the activity reference and calls the listener's dismiss.
 */
package com.galtevel.playersuc.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.util.Constant;
import com.galtevel.playersuc.util.DelayTask;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.widget.media.OptionEntry;

public class MenuWindow extends PopupWindow {


    private Activity activity;
    /**
     * Holds the pending auto-hide that delayHide schedules.
     */
    private DelayTask visiableTask = new DelayTask();
    private OnButtonSelect buttonSelect;
    /**
     * Shared category state. Its id is read to choose the label text and is written back by the
     * key handler.
     */
    private OptionEntry optionEntry;




    public MenuWindow(Activity activity, OptionEntry optionEntry) {
        this.activity = activity;
        this.optionEntry = optionEntry;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.menu_layout, null);
        final RadioGroup radioGroup = contentView.findViewById(R.id.menu_layout);
        final RadioButton radioOne = contentView.findViewById(R.id.menu_one);
        final RadioButton radioTwo = contentView.findViewById(R.id.menu_two);
        final RadioButton radioThree = contentView.findViewById(R.id.menu_three);
        final RadioButton radioFour= contentView.findViewById(R.id.menu_four);
        final RadioButton radioFive= contentView.findViewById(R.id.menu_five);
        final RelativeLayout optionLayout= contentView.findViewById(R.id.option_layout);
        final ImageButton leftOption = contentView.findViewById(R.id.left_option);
        final ImageButton rightOption= contentView.findViewById(R.id.right_option);
        final TextView optionContent = contentView.findViewById(R.id.option_content);
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events move the category. Key-up events fall through to the final
                // return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        delayHide();
                        if (buttonSelect != null) {
                            buttonSelect.onOpration();
                        }
                        L.i("onKey option left");
                        // step back, wrapping to the last category
                        int index = optionEntry.getId();
                        if (index < 1) {
                            index = optionEntry.getCatList().size();
                        }
                        index = index - 1;
                        optionEntry.setId(index);
                        optionContent.setText(optionEntry.getCatList().get(index).getCategoryName());
                        // Without a listener the step and label update still happen, but nothing
                        // is reported.
                        if (buttonSelect == null) return false;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        delayHide();
                        if (buttonSelect != null) {
                            buttonSelect.onOpration();
                        }
                        L.i("onKey option right");
                        // step forward, wrapping to the first category
                        int index = optionEntry.getId();
                        // With three categories, id 2 is greater than 1, so it is reset to -1 and
                        // then becomes 0, while id 0 becomes 1.
                        if (index > optionEntry.getCatList().size() - 2) {
                            index = -1;
                        }
                        index = index + 1;
                        optionEntry.setId(index);
                        optionContent.setText(optionEntry.getCatList().get(index).getCategoryName());
                        if (buttonSelect == null) return false;
                    } else {
                        return false;
                    }
                    // Reached only after a left or right step with a listener set, so it reports
                    // the id just stored.
                    buttonSelect.onSelect(optionEntry.getId());
                }
                // Returns false even after a step, so the key event is not consumed and still
                // reaches the view's own handling.
                return false;
            }
        };
        leftOption.setOnKeyListener(onKeyListener);
        rightOption.setOnKeyListener(onKeyListener);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only log which arrow was pressed. Category changes come from the key
                // listener above.
                if(v ==leftOption) {
                    L.i("left option");
                }else {
                    L.i("right option");
                }
            }
        };
        leftOption.setOnClickListener(clickListener);
        rightOption.setOnClickListener(clickListener);
        // With no entry, or an empty or null category list, the switcher row is hidden. Otherwise
        // it shows the name at the entry's current id, which must then be a valid index.
        if (optionEntry==null||optionEntry.getCatList()==null||optionEntry.getCatList().size()<=0) {
            optionLayout.setVisibility(View.GONE);
        } else {
            optionContent.setText(optionEntry.getCatList().get(optionEntry.getId()).getCategoryName());

            optionLayout.setVisibility(View.VISIBLE);
        }
        // The checked-change listener is removed here and attached only after the initial
        // selection, focus and focus listeners are in place.
        radioGroup.setOnCheckedChangeListener(null);
        // Constant.focusPosition picks the button to preselect and focus. Values outside 0 to 4
        // leave no button selected.
        if (Constant.focusPosition == 0) {
            radioOne.setSelected(true);
            radioOne.requestFocus();
        } else if (Constant.focusPosition == 1) {
            radioTwo.setSelected(true);
            radioTwo.requestFocus();
        } else if (Constant.focusPosition == 2) {
            radioThree.setSelected(true);
            radioThree.requestFocus();
        } else if (Constant.focusPosition == 3) {
            radioFour.setSelected(true);
            radioFour.requestFocus();
        }else if (Constant.focusPosition == 4) {
            radioFive.setSelected(true);
            radioFive.requestFocus();
        }
        // Any focus gain restarts the 8 second timer.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                L.i("radioOne onfocus " + hasFocus);
                if (hasFocus) {
                    delayHide();
                    if (buttonSelect != null) {
                        buttonSelect.onOpration();
                    }

                }
            }
        };
        radioOne.setOnFocusChangeListener(focusChangeListener);
        radioTwo.setOnFocusChangeListener(focusChangeListener);
        radioThree.setOnFocusChangeListener(focusChangeListener);
        radioFour.setOnFocusChangeListener(focusChangeListener);
        radioFive.setOnFocusChangeListener(focusChangeListener);
        leftOption.setOnFocusChangeListener(focusChangeListener);
        rightOption.setOnFocusChangeListener(focusChangeListener);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The popup closes before the listener hears which button was chosen.
                dismiss();
                // An id that matches none of the five buttons is reported as position 0.
                int position = 0;
                if (radioOne.getId() == checkedId) {
                    position = 0;
                } else if (radioTwo.getId() == checkedId) {
                    position = 1;
                } else if (radioThree.getId() == checkedId) {
                    position = 2;
                } else if (radioFour.getId() == checkedId) {
                    position = 3;
                }else if (radioFive.getId() == checkedId) {
                    position = 4;
                }

                    if (buttonSelect != null) {
                        buttonSelect.onChecked(position);
                    }

            }
        });

        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Makes the popup window focusable so the buttons inside can take focus and key events.
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new BitmapDrawable());

        // Anchored to the activity's window: the content view has no window token of its own yet.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);

        // Starts the countdown as soon as the popup is shown.
        delayHide();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Drops the activity reference once the popup is gone.
                activity = null;
                if (buttonSelect != null) {
                    buttonSelect.dismiss();
                }
            }
        });

    }

    /**
     * onChecked receives the radio index 0 to 4 and onSelect the new category id. dismiss fires
     * when the popup closes, and onOpration fires on each focus gain or left/right key that also
     * restarts the hide timer.
     */
    public interface OnButtonSelect {
        void onChecked(int position);

        void onSelect(int position);

        void dismiss();

        void onOpration();
    }

    /**
     * Hands DelayTask a runnable that dismisses the popup after 8000 ms. This is called when the
     * popup is shown, on each focus gain and on each left/right key.
     */
    public void delayHide() {
        visiableTask.cancelAndDelayRun(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 8000L);
    }

    public void setOnButtonListener(OnButtonSelect listener) {
        this.buttonSelect = listener;
    }

}
