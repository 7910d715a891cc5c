package com.velmevex.activity;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.velmevex.activity";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 509;
    public static final String VERSION_NAME = "5.0.9";
}
