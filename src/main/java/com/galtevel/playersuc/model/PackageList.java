package com.galtevel.playersuc.model;

import java.util.List;

/** Packages (pack.php), listed as categories. */
public class PackageList {
    /**
     * Null when the answer has no "packages" key.
     */
    public List<Cat> packages;
}
