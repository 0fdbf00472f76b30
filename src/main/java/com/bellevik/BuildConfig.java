package com.bellevik;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.qxzwzgl.dmw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "play800_qxwzgl";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.17.93";
}
