/*
 * Shows the outcome of a renewal in three stacked white text lines. The status line reads
 * please-wait from construction until one of the two setters runs, the second line holds the
 * server's message and the third holds the new code. Both setters funnel into show, which maps the
 * status code to success or failure.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.PaypalHtmlSuccessResult;
import com.galtevel.playersuc.model.RenewResult;

/**
 * The renew result dialog's content: "please wait" until a result is set, then its status, message and the
 * new code when there is one.
 */
public class PaymentResultView extends LinearLayout {
    private final TextView status, message, code;

    public PaymentResultView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF263238);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // The plain setTextSize call takes scaled pixels, so these sizes follow the user's font
        // scale.
        status = add(22);
        message = add(18);
        code = add(22);
        status.setText(R.string.renew_wait);
    }

    private TextView add(int sp) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(sp);
        addView(tv);
        return tv;
    }

    public void setPaymentResult(RenewResult result) {
        // The payment message is preferred, and resultMessage stands in when it is null or empty.
        show(result.resultStatusCode, TextUtils.isEmpty(result.payment_message) ? result.resultMessage : result.payment_message,
                result.newCode);
    }

    public void setPayPalResult(PaypalHtmlSuccessResult result) {
        show(result.resultStatusCode, result.resultMessage, null);
    }

    private void show(String statusCode, String msg, String newCode) {
        // Only these two codes count as success, compared ignoring case, so "execute_success"
        // passes. Any other value, null included, shows the failure text.
        boolean ok = "EXECUTE_SUCCESS".equalsIgnoreCase(statusCode) || "CODE_FOUND".equalsIgnoreCase(statusCode);
        status.setText(ok ? R.string.payment_success : R.string.payment_failed);
        message.setText(msg);
        // A null or empty code blanks the line, so a code from an earlier result does not linger.
        code.setText(TextUtils.isEmpty(newCode) ? "" : getContext().getString(R.string.new_code, newCode));
    }
}
