/*
 * Builds a season grid from the distinct season numbers of all episodes in ascending order, and
 * lists the open season's episodes, sorted by episode number, in an embedded RowList. seasonIndex
 * names the open season. showSeason recomputes its episodes from all and marks the matching cell.
 * While a cell has focus, this view handles the arrow and OK keys itself. Inside the list, RowList
 * handles them, and Up that the list leaves unconsumed, or Right, returns focus to the open
 * season's cell. Season and episode numbers are parsed with Integer.parseInt, so they must be
 * decimal strings.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.VodChan;
import com.galtevel.playersuc.model.VodChans;
import com.galtevel.playersuc.util.CountryUitl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * A series: its seasons in a grid six wide and the episodes of the chosen season below. As SUBMenuView expects, Left
 * steps to the next season and Right to the one before (swapped in Arabic), Up/Down move a grid row, Down from the
 * last row enters the episodes; OK on an episode chooses it.
 */
public class VodSeriesView extends LinearLayout implements Container {
    private static final int COLUMNS = 6;
    private final LinearLayout grid;
    private final RowList episodes;
    /**
     * Ascending with no duplicates, since it is filled from a TreeSet. cells.get(i) is the cell
     * for seasons.get(i).
     */
    private final List<Integer> seasons = new ArrayList<>();
    private final List<TextView> cells = new ArrayList<>();
    /**
     * The open season's episodes in episode order. The RowList holds a copy in the same order, so
     * its row i is shown.get(i).
     */
    private final List<VodChan> shown = new ArrayList<>();
    private List<VodChan> all = new ArrayList<>();
    /**
     * season is the number asked for by setSeason, or -1 until then. seasonIndex is the open
     * season's index into seasons.
     */
    private int season = -1, seasonIndex;
    private Action action;

    public VodSeriesView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC101820);
        setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.menu_sub_width), LayoutParams.MATCH_PARENT));
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        episodes = new RowList(context) {
            @Override
            protected CharSequence label(Object item, int position) {
                VodChan episode = (VodChan) item;
                return "E" + episode.getSets() + "  " + episode.channelTitle;
            }

            @Override
            protected void onRowClick(int position) {
                // Correct only because the list's items are a copy of shown in the same order.
                if (action != null) action.onItemChoose(shown.get(position));
            }

            @Override
            protected boolean onRowSide(boolean left) {
                // Right returns to the open season's cell. Left is consumed with no effect, so it
                // never leaves the list.
                if (!left) cells.get(seasonIndex).requestFocus();
                return true;
            }
        };
        addView(episodes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The season (its number) to open first. */
    public void setSeason(int season) {
        this.season = season;
    }

    public void setData(VodChans vodChans) {
        all = vodChans.channels;
        TreeSet<Integer> numbers = new TreeSet<>();
        // Numbers are compared as integers, so "2", "10" and "2" give the set {2, 10}, with 2
        // sorted first.
        for (VodChan episode : all) numbers.add(Integer.parseInt(episode.getSeries()));
        seasons.clear();
        seasons.addAll(numbers);
        grid.removeAllViews();
        cells.clear();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < seasons.size(); i++) {
            // Starts a new row every six cells, so 8 seasons give rows of 6 and 2. The weight sum
            // of 6 keeps the cells of a short last row as wide as those in full rows.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(COLUMNS);
                grid.addView(row);
            }
            final int pos = i;
            TextView cell = new TextView(getContext());
            cell.setText("S" + seasons.get(i));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setPadding(pad, pad, pad, pad);
            cell.setFocusable(true);
            cell.setBackgroundResource(R.drawable.list_row_bg);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSeason(pos);
                }
            });
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            cells.add(cell);
        }
        // indexOf gives -1 when the requested number is absent, and max turns that into the first
        // season.
        showSeason(Math.max(0, seasons.indexOf(season)));
    }

    private void showSeason(int index) {
        seasonIndex = index;
        shown.clear();
        for (VodChan episode : all) {
            if (Integer.parseInt(episode.getSeries()) == seasons.get(seasonIndex)) shown.add(episode);
        }
        // A numeric sort, so E10 follows E9 rather than E1.
        Collections.sort(shown, new Comparator<VodChan>() {
            @Override
            public int compare(VodChan a, VodChan b) {
                return Integer.parseInt(a.getSets()) - Integer.parseInt(b.getSets());
            }
        });
        for (int i = 0; i < cells.size(); i++) cells.get(i).setSelected(i == seasonIndex);
        // setItems also resets the episode selection to the first row.
        episodes.setItems(new ArrayList<>(shown));
    }

    /** Marks the episode with this number in the open season. */
    public void setPositions(int sets) {
        for (int i = 0; i < shown.size(); i++) {
            // Writes the selection directly, so nothing scrolls, takes focus or redraws here. If
            // numbers repeat, the last match wins.
            if (Integer.parseInt(shown.get(i).getSets()) == sets) episodes.selection = i;
        }
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public int getGvPosition() {
        return seasonIndex;
    }

    /** The focused episode's index, -1 when the episodes don't hold focus. */
    public int getRvFocusedPos() {
        return episodes.isFocused() ? episodes.getSelection() : -1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && grid.hasFocus()) {
            int key = event.getKeyCode(), next = -1;
            if (key == KeyEvent.KEYCODE_DPAD_LEFT || key == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // When isAr is false, Left gives +1 and Right -1, and Arabic swaps them. From
                // index 3, Left opens 4, or 2 in Arabic.
                next = seasonIndex + ((key == KeyEvent.KEYCODE_DPAD_LEFT) != CountryUitl.isAr(getContext()) ? 1 : -1);
            } else if (key == KeyEvent.KEYCODE_DPAD_UP) {
                // Moves to the same column one row up. From the first row next goes negative and
                // the key falls through.
                next = seasonIndex - COLUMNS;
            } else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down enters the episodes when there is no cell six places later. With 8 seasons,
                // index 1 moves to 7, but index 2 enters the list.
                if (seasonIndex + COLUMNS >= seasons.size()) {
                    episodes.getFocus();
                    return true;
                }
                next = seasonIndex + COLUMNS;
            } else if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER) {
                // OK on a cell enters the episode list. The cell's season is already open, because
                // moving onto a cell opens it.
                episodes.getFocus();
                return true;
            }
            // Out-of-range moves fall through to the normal dispatch.
            if (next >= 0 && next < seasons.size()) {
                showSeason(next);
                cells.get(seasonIndex).requestFocus();
                return true;
            }
        }
        // The normal dispatch includes the RowList's own key handling when the list has focus.
        if (super.dispatchKeyEvent(event)) return true;
        // RowList leaves Up unconsumed at its first row, so that Up lands here and returns to the
        // grid.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && episodes.hasFocus()) {
            cells.get(seasonIndex).requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void getFocus() {
        // Nothing is focusable before setData has built the cells.
        if (!cells.isEmpty()) cells.get(seasonIndex).requestFocus();
    }

    @Override
    public void resumeFocus() {
        getFocus();
    }

    @Override
    public void updateView() {
        // Only the episode rows are redrawn. The grid keeps the marking set by showSeason.
        episodes.updateView();
    }

    @Override
    public int getSelection() {
        return seasonIndex;
    }

    public interface Action {
        void onItemChoose(VodChan vodChan);
    }
}
