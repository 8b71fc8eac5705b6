/*
 * Fills a scrollable column with one text row per programme, converting each guide time from its
 * own offset to the device's local HH:mm. The row whose interval holds the current time is
 * selected, bolded and tinted. The scroll view itself takes focus, and both getFocus and
 * resumeFocus just request it.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.EpgProgrammeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Today's programmes of the selected live channel, one row each ("HH:mm-HH:mm title" in local time); the one on now
 * is marked. It takes focus as a whole and scrolls with Up/Down.
 */
public class LiveChanEpgView extends ScrollView implements Container {
    private final LinearLayout box;

    public LiveChanEpgView(Context context) {
        super(context);
        setFocusable(true);
        setBackgroundColor(0xCC101820);
        setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.menu_width), LayoutParams.MATCH_PARENT));
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        addView(box);
    }

    public void setData(List<EpgProgrammeInfo> programmes) {
        // Clearing first makes each call replace the rows instead of adding to them.
        box.removeAllViews();
        // Locale.US makes parsing independent of the device locale. The Z part lets each time
        // carry its own offset.
        SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long now = System.currentTimeMillis();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (EpgProgrammeInfo p : programmes) {
            TextView row = new TextView(getContext());
            row.setTextColor(Color.WHITE);
            row.setPadding(pad, pad, pad, pad);
            try {
                Date start = xmltv.parse(p.startTime), end = xmltv.parse(p.endTime);
                row.setText(hm.format(start) + "-" + hm.format(end) + "  " + p.title);
                // The interval is half-open: a programme ending exactly now is not marked, while
                // one starting now is.
                if (start.getTime() <= now && now < end.getTime()) {
                    row.setSelected(true);
                    row.setTypeface(Typeface.DEFAULT_BOLD);
                    row.setBackgroundColor(0x664FC3F7);
                }
            } catch (ParseException e) {
                // A time that fails to parse leaves only the title, with no time range and no
                // marking.
                row.setText(p.title);
            }
            box.addView(row);
        }
    }

    @Override
    public void getFocus() {
        requestFocus();
    }

    @Override
    public void resumeFocus() {
        requestFocus();
    }
}
