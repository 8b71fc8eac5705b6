package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.Chan;
import com.galtevel.playersuc.model.EpgProgrammeInfo;
import com.galtevel.playersuc.util.DBManager;
import com.galtevel.playersuc.util.DelayTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The banner of a live channel: its number in its category, its name and the programmes on now and next.
 * It hides itself after a few seconds.
 */
public class LiveInfoView extends LinearLayout {

    private final TextView name;
    private final TextView programme;
    private final DelayTask hideTask = new DelayTask();

    public LiveInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        // Padding is in raw pixels, not dp.
        setPadding(24, 12, 24, 12);
        name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setTextSize(22);
        programme = new TextView(context);
        programme.setTextColor(0xFFDDDDDD);
        addView(name);
        addView(programme);
    }

    public void show(Chan chan) {
        // indexOf relies on Chan.equals; a channel missing from its category list shows number 0.
        int number = DBManager.getChans(chan.getCatId()).indexOf(chan) + 1;
        name.setText(number + "  " + chan.channelTitle);
        String[] nowNext = nowAndNext(DBManager.getEpgData(chan.channelTitle), System.currentTimeMillis());
        // With nothing on now, the programme line is emptied and hidden.
        programme.setText(nowNext == null ? "" : getContext().getString(R.string.now_next, nowNext[0], nowNext[1]));
        programme.setVisibility(nowNext == null ? GONE : VISIBLE);
        setVisibility(VISIBLE);
        // Each show restarts the 5-second timer, so while zapping the banner stays up until 5 s
        // after the last change.
        hideTask.cancelAndDelayRun(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 5000);
    }

    /** The titles on at the given time and after it ("" when none follows), or null when nothing is on. */
    private static String[] nowAndNext(List<EpgProgrammeInfo> programmes, long now) {
        // A new format per call, so calls from different threads never share one.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        try {
            for (int i = 0; i < programmes.size(); i++) {
                EpgProgrammeInfo p = programmes.get(i);
                // Same half-open interval as the channel guide: start inclusive, end exclusive.
                if (format.parse(p.startTime).getTime() <= now && now < format.parse(p.endTime).getTime()) {
                    // "Next" is simply the following entry, which is the next programme only when
                    // the list is ordered by start time.
                    return new String[]{p.title, i + 1 < programmes.size() ? programmes.get(i + 1).title : ""};
                }
            }
        } catch (ParseException ignored) {
            // a guide in another format shows no programme
        }
        return null;
    }
}
