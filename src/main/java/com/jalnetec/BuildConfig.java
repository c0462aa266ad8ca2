package com.jalnetec;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.jalnetec";
    public static final String BUILD_TYPE = "release";
}
