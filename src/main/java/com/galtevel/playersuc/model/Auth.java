package com.galtevel.playersuc.model;

/** Activation-code login answer (/IudtvApi/authlogin). */
public class Auth {
    public CodeInfo codeInfo;
    public RenewInfo renewInfo;

    public static class CodeInfo {
        /** 1 = ok; 105/109 = ask for a replacement code. */
        public int status;
        /** Expiry, epoch seconds. */
        public long expTimestamp;
        public String Xurl;
        public String codeType;
    }

    /**
     * The server nests the renewal details one level down, in renew.
     */
    public static class RenewInfo {
        public Renew renew;
    }

    public static class Renew {
        public String msg, link, qrimg, resellerId, token;
    }
}
