package com.galtevel.playersuc.model;

/** Order answer; an empty redirectUrl means no 3-D Secure page. */
public class RenewResult {
    public String redirectUrl;
    /** "EXECUTE_SUCCESS", "CODE_FOUND" or "EXECUTE_FAIL" */
    public String resultStatusCode;
    public String resultMessage, newCode, oldCode, payment_message;

    @Override
    public String toString() {
        return "RenewResult{resultStatusCode=" + resultStatusCode + ", resultMessage=" + resultMessage
                + ", redirectUrl=" + redirectUrl + ", newCode=" + newCode + ", oldCode=" + oldCode
                + ", payment_message=" + payment_message + "}";
    }
}
