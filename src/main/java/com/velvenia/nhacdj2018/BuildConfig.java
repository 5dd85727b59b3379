package com.velvenia.nhacdj2018;

/**
 * The build's constants, as an Android build of the "ads" flavor writes them.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "ads";
}
