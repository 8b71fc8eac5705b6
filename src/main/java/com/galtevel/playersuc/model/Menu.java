package com.galtevel.playersuc.model;

/**
 * A menu row: its title and the icons for the normal, selected and focused states.
 */
public class Menu {
    public String title;
    public int[] iconId;

    /**
     * The varargs array is kept as given, so the caller must pass the icons in normal, selected,
     * focused order.
     */
    public Menu(String title, int... iconId) {
        this.title = title;
        this.iconId = iconId;
    }
}
