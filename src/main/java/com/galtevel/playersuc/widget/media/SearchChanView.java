/*
 * Couples a one-line EditText with a ChanViewNew of results in a vertical layout. Every text
 * change is reported through SearchViewListener.onSearchEnter, the caller answers with
 * setListData, and clicks, long clicks and selections on result rows come back through the same
 * listener as positions in that list. Focus moves between box and results by Down and Up in
 * dispatchKeyEvent, while the Container methods either focus the box or pass straight through to
 * the results column.
 */
package com.galtevel.playersuc.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.ChanContainer;
import com.galtevel.playersuc.widget.Container;
import com.github.mmin18.widget.FlexLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The search section: a search box (in a FlexLayout) whose every change goes to onSearchEnter, and the results
 * column searchContent below it. Down leaves the box for the results, Up on the first result returns to it.
 */
public class SearchChanView extends LinearLayout implements Container {
    public final ChanViewNew searchContent;
    private final EditText input;
    private SearchViewListener listener;
    /**
     * Starts as an empty list so the Down check in dispatchKeyEvent works before any results
     * arrive; setListData replaces it, and a null list given there would make that check throw.
     */
    private List<ChanContainer> data = new ArrayList<>();

    public SearchChanView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FlexLayout box = new FlexLayout(context);
        input = new EditText(context);
        input.setSingleLine();
        input.setHint(R.string.search_hint);
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(0xFF9E9E9E);
        box.addView(input, new FlexLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchContent = new ChanViewNew(context);
        // Results show numbers and favourite and lock marks, as in the channel column.
        searchContent.setShowIcon(true);
        addView(searchContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including deleting down to an empty box, which sends an
                // empty string.
                if (listener != null) listener.onSearchEnter(s.toString());
            }
        });
        searchContent.setOnAction(new ChanViewNew.OnAction() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) listener.onItemClick(position);
            }

            @Override
            public void onItemLongClick(int position) {
                if (listener != null) listener.onItemLongClick(position);
            }

            @Override
            public void onItemSelect(int position) {
                if (listener != null) listener.onItemSelect(position);
            }

            // Left and right do nothing here, yet ChanViewNew.onRowSide still reports them as
            // handled.
            @Override
            public void onLeftEvent() {
            }

            @Override
            public void onRightEvent() {
            }
        });
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public void setListData(List<ChanContainer> data) {
        this.data = data;
        searchContent.setData(data);
    }

    /**
     * Returns the very list last given to setListData, so positions from the listener index into
     * it.
     */
    public List<ChanContainer> getDataChans() {
        return data;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // With no results Down is not taken here and goes on to the normal dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && input.hasFocus() && !data.isEmpty()) {
                searchContent.getFocus();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && searchContent.hasFocus()) {
                // The list gets Up first; only when it does not handle it, as on the first row,
                // does focus go back to the box, and the key counts as handled either way.
                if (!super.dispatchKeyEvent(event)) input.requestFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void getFocus() {
        input.requestFocus();
    }

    @Override
    public void resumeFocus() {
        input.requestFocus();
    }

    @Override
    public void updateView() {
        searchContent.updateView();
    }

    @Override
    public int getSelection() {
        return searchContent.getSelection();
    }

    @Override
    public void hideIndicator() {
        searchContent.hideIndicator();
    }

    public interface SearchViewListener {
        void onSearchEnter(String value);

        void onItemClick(int position);

        void onItemSelect(int position);

        void onItemLongClick(int position);
    }
}
