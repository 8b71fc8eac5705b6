package com.galtevel.playersuc.model;

/** Trial-code answer (freeauto); status 1 with a code when granted. */
public class FreeCode {
    /**
     * An int, so a missing status reads as 0, which is not 1 (granted).
     */
    public int status;
    public String code;
}
