package com.galtevel.playersuc.util;

public class Constant {
    public static final String STATEMENT_CHECK = "statement_check";
    /** The server's code type (auth.codeInfo.codeType), read by SUBMenuView. */
    public static final String CODE_TYPE = "codeType";
    public static final String HAS_NEW_CODE = "HAS_NEW_CODE";
    public static final String Movie = "movie";
    public static final String Series = "series";
    /** The side-menu section to open (0-4, MenuWindow's choice). */
    public static int focusPosition;
    public static boolean isChange;
}
