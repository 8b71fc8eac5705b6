package com.galtevel.playersuc.model;

/** The JSON in the <pre> of the PayPal return page (/order/pc_return). */
public class PaypalHtmlSuccessResult {
    public int status;
    /** "EXECUTE_SUCCESS", "CODE_FOUND" or "EXECUTE_FAIL" */
    public String resultStatusCode;
    public String resultMessage;

    /**
     * Only status 1 counts; a missing status reads as 0.
     */
    public boolean isSuccessd() {
        return status == 1;
    }
}
