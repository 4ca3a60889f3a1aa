package com.wj.mobads;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "";
    public static final String AD_SDK_KEY = "";
    public static final String AD_RICHMOB_SDK_VERSION_NAME = "4.0.3";
}
