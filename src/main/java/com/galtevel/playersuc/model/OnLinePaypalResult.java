package com.galtevel.playersuc.model;

/** order/onlinepaypal_api answer: payment_url is the HTML document of the payment page. */
public class OnLinePaypalResult {
    public int status;
    public String payment_url;

    /**
     * Only status 1 counts; any other value, including a missing one read as 0, fails.
     */
    public boolean isSuccessd() {
        return status == 1;
    }

    @Override
    public String toString() {
        // Includes the whole payment page HTML, so the text can be long.
        return "OnLinePaypalResult{status=" + status + ", payment_url=" + payment_url + "}";
    }
}
