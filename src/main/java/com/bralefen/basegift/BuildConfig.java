package com.bralefen.basegift;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bralefen.basegift";
  public static final String BUILD_TYPE = "release";
}
