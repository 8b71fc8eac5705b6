/*
 * Holds a list of live channels parsed from a JSON "data" key.
 */
package com.galtevel.playersuc.model;

import java.util.List;

public class Chans {
    public List<Chan> data;
}
