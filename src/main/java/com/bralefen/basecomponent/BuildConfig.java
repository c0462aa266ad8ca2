package com.bralefen.basecomponent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bralefen.basecomponent";
  public static final String BUILD_TYPE = "release";
}
