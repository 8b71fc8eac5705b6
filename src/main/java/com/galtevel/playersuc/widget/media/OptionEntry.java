package com.galtevel.playersuc.widget.media;

import com.galtevel.playersuc.model.Cat;

import java.util.List;

/**
 * The open section's categories and the index of the current one, for the quick menu's stepper.
 */
public class OptionEntry {
    private final List<Cat> catList;
    /**
     * This is an index into catList. Nothing here keeps it within the list's range.
     */
    private int id;

    public OptionEntry(List<Cat> catList, int id) {
        this.catList = catList;
        this.id = id;
    }

    public List<Cat> getCatList() {
        return catList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
