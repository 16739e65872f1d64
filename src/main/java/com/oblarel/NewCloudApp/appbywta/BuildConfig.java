package com.oblarel.NewCloudApp.appbywta;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.oblarel.NewCloudApp.jiuwei290985";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "yundabao";
    public static final int VERSION_CODE = 2011;
    public static final String VERSION_NAME = "2.0.11";
}
