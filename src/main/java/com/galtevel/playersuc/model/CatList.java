/*
 * Wrapper whose data list holds the categories of one reply.
 */
package com.galtevel.playersuc.model;

import java.util.List;

public class CatList {
    public List<Cat> data;
}
