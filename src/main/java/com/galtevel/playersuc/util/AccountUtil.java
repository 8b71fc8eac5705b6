/*
 * Keeps a list of pending PayPal payments as one Gson JSON string in SP under "paypal_list". Each
 * change loads the whole list, edits it in memory, and writes the whole list back.
 */
package com.galtevel.playersuc.util;

import com.galtevel.playersuc.paypal.PayPalInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the PayPal payments whose confirmation is still pending, in SP "paypal_list".
 */
public class AccountUtil {
    private static final String KEY = "paypal_list";

    /**
     * Appends without a duplicate check, so saving the same payment twice stores two entries.
     */
    public static void setPayPalList(PayPalInfo info) {
        List<PayPalInfo> list = load();
        list.add(info);
        SP.put(KEY, new Gson().toJson(list));
    }

    public static void deletePayPalList(PayPalInfo info) {
        List<PayPalInfo> list = load();
        for (Iterator<PayPalInfo> it = list.iterator(); it.hasNext(); ) {
            // Removes every entry whose pay_id equals the given one, duplicates included; two null
            // ids also match.
            if (Objects.equals(it.next().pay_id, info.pay_id)) it.remove();
        }
        SP.put(KEY, new Gson().toJson(list));
    }

    /**
     * Gson returns null when nothing is stored yet, so a missing key reads as an empty, writable
     * list.
     */
    private static List<PayPalInfo> load() {
        List<PayPalInfo> list = new Gson().fromJson(SP.get(KEY), new TypeToken<List<PayPalInfo>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
