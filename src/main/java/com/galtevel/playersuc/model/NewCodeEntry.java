package com.galtevel.playersuc.model;

/** Replacement-code answer (sync_code/get); status 1 = ok. */
public class NewCodeEntry {
    /**
     * An int, so a missing status reads as 0, which is not ok.
     */
    public int status;
    public String new_code;
    public String old_code;
}
