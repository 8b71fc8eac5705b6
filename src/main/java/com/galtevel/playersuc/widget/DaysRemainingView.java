package com.galtevel.playersuc.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.RenewProductActivity;
import com.galtevel.playersuc.util.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Settings panel: the activation code, its expiry date and the days left; Renew (shown when
 * renewing is offered) opens RenewProductActivity.
 */
public class DaysRemainingView extends FrameLayout implements Container, View.OnClickListener {

    private View btnRenew;

    public DaysRemainingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.days_remaining_layout, this);
        btnRenew = findViewById(R.id.btn_renew);
        // Visibility is decided once, here; a later change of isRenewVisibility() shows only in a
        // new panel.
        btnRenew.setVisibility(RenewProductActivity.isRenewVisibility() ? VISIBLE : GONE);
        btnRenew.setOnClickListener(this);
    }

    /**
     * expiry is "yyyy-MM-dd HH:mm:ss" in the default time zone; the days left are whole days from
     * now, 0 once it has passed.
     */
    public void setContent(String code, String expiry) {
        ((TextView) findViewById(R.id.tv_code)).setText(getResources().getString(R.string.active_code, code));
        ((TextView) findViewById(R.id.tv_expiry)).setText(getResources().getString(R.string.expiry_date, expiry));
        try {
            // toDays truncates: 47 hours left shows 1 day. A past expiry gives 0 or less, which
            // max raises to 0.
            long left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(expiry).getTime()
                    - System.currentTimeMillis();
            ((TextView) findViewById(R.id.tv_days)).setText(getResources().getString(R.string.days_left,
                    Math.max(0, TimeUnit.MILLISECONDS.toDays(left))));
        } catch (ParseException e) {
            // An expiry not in this form leaves the days text unchanged and only logs the string.
            L.e(e, expiry);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click starts a new RenewProductActivity.
        getContext().startActivity(new Intent(getContext(), RenewProductActivity.class));
    }

    @Override
    public void getFocus() {
        btnRenew.requestFocus();
    }
}
