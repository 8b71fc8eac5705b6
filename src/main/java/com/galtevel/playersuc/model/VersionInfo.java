package com.galtevel.playersuc.model;

/** The newest published version (sub/sub_version.json); compare versionCode with BuildConfig.VERSION_CODE. */
public class VersionInfo {
    public String versionName;
    /**
     * An int, so a missing key reads as 0.
     */
    public int versionCode;
    public String updateUrl;
}
