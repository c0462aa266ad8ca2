package com.bralefen.baseui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bralefen.baseui";
  public static final String BUILD_TYPE = "release";
}
