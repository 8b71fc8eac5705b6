package com.galtevel.playersuc.model;

/** Xtream user name and password of a code (/IudtvApi/getcode). */
public class PwdInfo {
    /**
     * Private with no setters; only Gson fills these, by reflection.
     */
    private String codename;
    private String codepass;

    public String getCodename() {
        return codename;
    }

    public String getCodepass() {
        return codepass;
    }
}
