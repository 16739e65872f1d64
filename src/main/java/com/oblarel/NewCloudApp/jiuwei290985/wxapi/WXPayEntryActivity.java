/*
 * Handles the WeChat SDK's callback for a payment and sends the user on to NewAboutActivity with a
 * return URL. onCreate and onNewIntent hand the incoming intent to IWXAPI.handleIntent, which
 * calls back onResp. State is shared through static fields of AboutActivity and NewAboutActivity:
 * order number, attach value, returnurl and the iswxpay/iswxpaynew flags. Those fields must be set
 * before payment starts, and onResp clears them once it has used them.
 */
package com.oblarel.NewCloudApp.jiuwei290985.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.oblarel.NewCloudApp.activity.AboutActivity;
import com.oblarel.NewCloudApp.activity.NewAboutActivity;
import com.oblarel.NewCloudApp.jiuwei290985.R;
import com.oblarel.NewCloudApp.utility.Detail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    /**
     * Read from resources in onCreate; it must be set before createWXAPI is called.
     */
    String WX_APP_ID;
    List<Map<String, String>> receiveData = new ArrayList<Map<String, String>>();
    /**
     * Kept as a field so the delayed Handler in onResp reads the URL built before it fires.
     */
    String webUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a translucent pixel format; the activity sets no content view of its own.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        WX_APP_ID = this.getResources().getString(R.string.WX_APP_ID);

        receiveData = Detail.getCache(null);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        // Passes this activity as the handler, so the SDK calls onReq or onResp on it.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are handled; any other response type is ignored and the activity
        // stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An errCode of 0 means success; any other code takes the failure branch.
            if (resp.errCode == 0) {
                // Both classes' values are concatenated, so the empty one drops out: "" plus "T9"
                // gives "T9".
                String Outtradeno = AboutActivity.WX_Outtradeno + NewAboutActivity.WX_Outtradeno;
                String attach = AboutActivity.WX_attach + NewAboutActivity.WX_attach;
                Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
                // When both flags are set, AboutActivity's returnurl takes priority.
                if (AboutActivity.iswxpaynew || NewAboutActivity.iswxpaynew) {
                    if (AboutActivity.iswxpaynew) {
                        webUrl = AboutActivity.returnurl;
                    } else {
                        webUrl = NewAboutActivity.returnurl;
                    }
                    // Chooses the separator by whether a query string exists: "/pay" with attach
                    // "k" gives "/pay?attach=k", while "/pay?a=1" gives "/pay?a=1&attach=k".
                    if (!webUrl.contains("?")) {
                        if (!attach.equalsIgnoreCase("")) {
                            webUrl = webUrl + "?attach=" + attach;
                        }
                    } else {
                        if (!attach.equalsIgnoreCase("")) {
                            webUrl = webUrl + "&attach=" + attach;
                        }

                    }
                    // Both flags are cleared so a later payment does not reuse this return URL.
                    AboutActivity.iswxpaynew = false;
                    NewAboutActivity.iswxpaynew = false;
                } else {
                    // This default is overwritten in the iswxpay branch, which returns returnurl
                    // with no order number or attach added.
                    webUrl = this.getResources().getString(R.string.WX_return_url);
                    if (AboutActivity.iswxpay || NewAboutActivity.iswxpay) {
                        if (AboutActivity.iswxpay) {
                            webUrl = AboutActivity.returnurl;
                        } else {
                            webUrl = NewAboutActivity.returnurl;
                        }
                        AboutActivity.iswxpay = false;
                        NewAboutActivity.iswxpay = false;
                    } else {
                        // Example: default "/r?a=1", Outtradeno "T9", attach "" gives
                        // "/r?a=1&outtradeno=T9".
                        if (!Outtradeno.equalsIgnoreCase("")) {
                            if (webUrl.contains("?")) {
                                webUrl = webUrl + "&outtradeno=" + Outtradeno;
                                if (!attach.equalsIgnoreCase("")) {
                                    webUrl = webUrl + "&attach=" + attach;
                                }
                            } else {
                                webUrl = webUrl + "?outtradeno=" + Outtradeno;
                                if (!attach.equalsIgnoreCase("")) {
                                    webUrl = webUrl + "&attach=" + attach;
                                }
                            }
                        } else {
                            if (!webUrl.contains("?")) {
                                if (!attach.equalsIgnoreCase("")) {
                                    webUrl = webUrl + "?attach=" + attach;
                                }
                            } else {
                                if (!attach.equalsIgnoreCase("")) {
                                    webUrl = webUrl + "&attach=" + attach;
                                }

                            }
                        }
                    }
                }
                // After 500 ms, opens NewAboutActivity with the URL in the "weburl" extra. It then
                // clears the shared order number and attach, and finishes this activity.
                new Handler() {
                    public void handleMessage(Message msg) {
                        Intent intent = new Intent();
                        intent.putExtra("weburl", webUrl);
                        intent.setClass(WXPayEntryActivity.this, NewAboutActivity.class);
                        startActivity(intent);
                        AboutActivity.WX_Outtradeno = "";
                        NewAboutActivity.WX_Outtradeno = "";
                        AboutActivity.WX_attach = "";
                        NewAboutActivity.WX_attach = "";
                        finish();
                    }

                }.sendEmptyMessageDelayed(0, 500);
                // Skips the failure cleanup; the delayed Handler does the cleanup instead.
                return;

            } else {
                // On failure, the order data and all four flags are reset and no page is opened,
                // so nothing stale carries into the next payment.
                AboutActivity.WX_Outtradeno = "";
                NewAboutActivity.WX_Outtradeno = "";
                AboutActivity.WX_attach = "";
                NewAboutActivity.WX_attach = "";
                Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
                AboutActivity.iswxpay = false;
                NewAboutActivity.iswxpay = false;
                AboutActivity.iswxpaynew = false;
                NewAboutActivity.iswxpaynew = false;
                finish();
            }
        }
    }

}
