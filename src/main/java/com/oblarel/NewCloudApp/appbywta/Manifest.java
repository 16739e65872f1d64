package com.oblarel.NewCloudApp.appbywta;

/**
 * Automatically generated file. DO NOT MODIFY
 * =====================YUNDABAO==========================
 */
public final class Manifest {
    public static final class permission {
        /**
         * Built from the application ID, so it differs per build flavor.
         */
        public static final String jiuwei290985="getui.permission.GetuiService."+BuildConfig.APPLICATION_ID;
    }
}
