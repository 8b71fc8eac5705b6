package com.galtevel.playersuc.model;

import java.util.Calendar;

/**
 * The card expiry choices: months "01".."12" and the years from this one on.
 */
public class MonthOne {
    public static String[] month = new String[12];
    public static String[] years = new String[20];

    static {
        // Read once at class load, so the year list moves on only when the process restarts.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Pads months 1 to 9: i=0 gives "01", and i=9 gives "10" unpadded.
        for (int i = 0; i < month.length; i++) month[i] = (i < 9 ? "0" : "") + (i + 1);
        // Twenty years, from this year to this year + 19.
        for (int i = 0; i < years.length; i++) years[i] = String.valueOf(year + i);
    }
}
