package com.oblarel.NewCloudApp.activity;

import android.app.Activity;

/**
 * A page that can start a WeChat payment. WXPayEntryActivity reads and clears its order fields and flags.
 */
public class AboutActivity extends Activity {

    public static String WX_Outtradeno = "";
    public static String WX_attach = "";
    public static String returnurl = "";
    public static boolean iswxpay = false;
    public static boolean iswxpaynew = false;
}
