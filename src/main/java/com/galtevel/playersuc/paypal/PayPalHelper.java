/*
 * Starts and stops the PayPal SDK service, configured with the client id stored in SP at start
 * time. confirmPayResult maps the result of a PayPal SDK activity onto exactly one DoResult
 * callback per call. A completed single payment hands its payment id to confirmSuccess. The class
 * keeps no state of its own, so the shared instance can serve any screen.
 */
package com.galtevel.playersuc.paypal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galtevel.playersuc.util.SP;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

/**
 * Runs the PayPal SDK's service with the client id of the renew screen ("paypal_ID") and turns a PayPal
 * activity result into DoResult calls.
 */
public class PayPalHelper {
    /**
     * Created eagerly; it holds no fields, so sharing it carries no per-call data between screens.
     */
    private static final PayPalHelper INSTANCE = new PayPalHelper();

    public interface DoResult {
        void confirmSuccess(String id);

        void confirmFuturePayment();

        void customerCanceled();

        void invalidPaymentConfiguration();

        void confirmNetWorkError();
    }

    public static PayPalHelper getInstance() {
        return INSTANCE;
    }

    /** @param isForReal 1 = live, else sandbox */
    public void startPayPalService(Context context, int isForReal) {
        // Any isForReal other than 1, including 0, selects the sandbox. The client id is read from
        // SP "paypal_ID" now, so it must be stored before this call.
        PayPalConfiguration config = new PayPalConfiguration()
                .environment(isForReal == 1 ? PayPalConfiguration.ENVIRONMENT_PRODUCTION : PayPalConfiguration.ENVIRONMENT_SANDBOX)
                .clientId(SP.get("paypal_ID"));
        // The configuration travels as an Intent extra to the SDK's service.
        context.startService(new Intent(context, PayPalService.class).putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config));
    }

    public void stopPayPalService(Context context) {
        // Stops the service by class, whatever configuration it was started with.
        context.stopService(new Intent(context, PayPalService.class));
    }

    public void confirmPayResult(Activity activity, int requestCode, int resultCode, Intent data, DoResult doResult) {
        // Checked in order: cancel, invalid extras, a payment confirmation, a future-payment
        // authorization; RESULT_OK without either extra, or with null data, ends in
        // confirmNetWorkError.
        if (resultCode == Activity.RESULT_CANCELED) {
            doResult.customerCanceled();
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            doResult.invalidPaymentConfiguration();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION)) {
            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            // Hands only the payment id from the proof of payment to confirmSuccess.
            doResult.confirmSuccess(confirm.getProofOfPayment().getPaymentId());
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION)) {
            doResult.confirmFuturePayment();
        } else {
            doResult.confirmNetWorkError();
        }
    }
}
