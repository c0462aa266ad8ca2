package com.bralefen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fentavex.miyu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "liveChannel";
  public static final int VERSION_CODE = 1013007053;
  public static final String VERSION_NAME = "1.13.07.53";
  public static final String PROVIDER_AUTHORITY = "com.fentavex.miyu.contentprovider";
  public static final boolean ENABLE_LOGGING = true;
  public static final String EXTRA_TAG = "";
  public static final boolean ENABLE_DEBUG_MENU = false;
  public static final boolean ENABLE_MOCK_DATA = false;
  public static final boolean ENABLE_STRICT_MODE = false;
  public static final boolean ENABLE_PROFILING = false;
  public static final boolean ENABLE_LEAK_CANARY = false;
  public static final boolean ENABLE_ANALYTICS = true;
  public static final boolean ENABLE_CRASH_REPORT = false;
  public static final String MESSAGE_CHANNEL = "MESSAGE";
  public static final boolean ENABLE_PUSH = true;
  public static final boolean ENABLE_UPDATE_CHECK = true;
  public static final boolean ENABLE_BETA = false;
  public static final String FLAVOR_FILTER = "all";
  public static final boolean ENABLE_TEST = false;
  public static final boolean ENABLE_CACHE = true;
  public static final boolean ENABLE_HTTPS = true;
  public static final boolean ENABLE_EXPERIMENTS = false;
}
