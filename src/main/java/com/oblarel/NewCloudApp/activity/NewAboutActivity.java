package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The return page: shows the "weburl" extra in a WebView. Like AboutActivity, it holds order fields and flags that
 * WXPayEntryActivity reads and clears.
 */
public class NewAboutActivity extends Activity {

    public static String WX_Outtradeno = "";
    public static String WX_attach = "";
    public static String returnurl = "";
    public static boolean iswxpay = false;
    public static boolean iswxpaynew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("weburl"));
    }
}
