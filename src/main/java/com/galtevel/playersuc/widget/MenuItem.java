/*
 * Shows one menu row, with an icon and a title from a Menu and styling chosen by a numeric state.
 * setData stores the icon array and the title, and setState picks the icon and background; both
 * redraw through initMenu. initMenu does nothing until setData has supplied icons. Each instance
 * fixes its row height at construction so it can sit in an AbsListView.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.Menu;
import com.galtevel.playersuc.util.L;

public class MenuItem extends FrameLayout {
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    /**
     * Index into iconIds. Values 1 and 2 choose their own backgrounds; any other value clears the
     * background and sets the primary_text_dark colour.
     */
    public int state = 0;
    int[] iconIds;
    String title;

    public MenuItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public MenuItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MenuItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initMenu() {
        if (iconIds != null) {
            tvMenu.setText(title);
            // state must be a valid index, e.g. a two-icon array allows only 0 and 1 before
            // iconIds[state] throws ArrayIndexOutOfBoundsException.
            ivMenu.setImageResource(iconIds[state]);
            switch (state) {
                default:
                    tvMenu.setTextColor(ContextCompat.getColor(getContext(), android.R.color.primary_text_dark));
                    ViewCompat.setBackground(this, null);
                    break;
                // States 1 and 2 leave the text colour as an earlier call set it.
                case 1:
                    setBackgroundResource(R.drawable.item_chan_shape_select);
                    break;
                case 2:
                    setBackgroundResource(R.drawable.item_chan_shape);
                    break;
            }
        }
    }

    public void initView() {
        // The row fills the list width, and its height comes from the _66dp dimension.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen._66dp)));
        LayoutInflater.from(getContext()).inflate(R.layout.item_menu, this);
        ButterKnife.bind(this);
    }

    public void setData(Menu menu) {
        this.iconIds = menu.iconId;
        this.title = menu.title;
        initMenu();
    }

    public void setState(int state) {
        // A state set before setData is only stored; setData applies it when the icons arrive.
        this.state = state;
        initMenu();
        if (state != 0)
            L.d("item %s state %d", this.title, state);
    }
}
