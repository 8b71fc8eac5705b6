package com.galtevel.playersuc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galtevel.playersuc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "withExtensions";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "2.3.6";
}
