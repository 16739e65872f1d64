/*
 * Drives WXPayEntryActivity under Robolectric with replies built by the WeChat SDK, and checks how
 * a payment result becomes a toast, a return URL and cleared page state. reply addresses an SDK
 * message to the activity and captures the intent it starts; pay wraps a PayResp with an error
 * code; paidUrl runs a success and reads the URL that is launched after the delay. Tests fill the
 * static fields of AboutActivity and NewAboutActivity before starting the screen, then check what
 * the screen left in them.
 */
package com.oblarel.NewCloudApp.jiuwei290985.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.oblarel.NewCloudApp.activity.AboutActivity;
import com.oblarel.NewCloudApp.activity.NewAboutActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Plays WeChat: builds its reply with the SDK and starts the screen with it. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Static fields outlive each test instance, so every test starts from blank order fields and
     * lowered flags.
     */
    @Before
    public void resetPages() {
        AboutActivity.WX_Outtradeno = AboutActivity.WX_attach = AboutActivity.returnurl = "";
        NewAboutActivity.WX_Outtradeno = NewAboutActivity.WX_attach = NewAboutActivity.returnurl = "";
        AboutActivity.iswxpay = AboutActivity.iswxpaynew = NewAboutActivity.iswxpay = NewAboutActivity.iswxpaynew = false;
    }

    /**
     * Sending through MMessageActV2 makes the shadow application record a started intent for the
     * target class, which is then fetched. The assertTrue shows that send accepted the arguments.
     * The intent also carries args.token under "wx_token_key".
     */
    private static Intent reply(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://";
        args.bundle = new Bundle();
        // Writes the response fields into the bundle, so the activity receives them as WeChat's
        // reply.
        resp.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    /**
     * Error code 0 counts as paid. The tests also use -2 and -1 for failed payments.
     */
    private static Intent pay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return reply(resp);
    }

    /**
     * Reading the next started activity consumes it, so successive calls within one test each see
     * only their own launch.
     */
    private static String paidUrl() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, pay(0)).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(activity).getNextStartedActivity().getStringExtra("weburl");
    }

    @Test
    public void paidWithNoFlagOpensReturnPageWithOrderAndAttach() {
        AboutActivity.WX_Outtradeno = "A1";
        NewAboutActivity.WX_Outtradeno = "B2";
        NewAboutActivity.WX_attach = "t";
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, pay(0)).create().get();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // At 499 ms nothing has launched and the order field is still set, so the launch and the
        // clearing both wait the full 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing() || AboutActivity.WX_Outtradeno.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewAboutActivity.class.getName(), started.getComponent().getClassName());
        // With no flags, both order numbers are joined (A1 then B2) and NewAboutActivity's attach
        // "t" is added.
        String url = "http://localhost/pay/return?outtradeno=A1B2&attach=t";
        assertEquals(url, started.getStringExtra("weburl"));
        assertEquals("", AboutActivity.WX_Outtradeno + NewAboutActivity.WX_Outtradeno + NewAboutActivity.WX_attach);
        assertTrue(activity.isFinishing());

        // The return page loads the same URL in its WebView.
        NewAboutActivity page = Robolectric.buildActivity(NewAboutActivity.class, started).setup().get();
        assertEquals(url, shadowOf((WebView) shadowOf(page).getContentView()).getLastLoadedUrl());
    }

    @Test
    public void paidWithPageFlagOpensItsReturnUrlAsIs() {
        // When both pages set iswxpay, AboutActivity's returnurl is used, with no order or attach
        // added.
        AboutActivity.iswxpay = NewAboutActivity.iswxpay = true;
        AboutActivity.returnurl = "http://localhost/about";
        NewAboutActivity.returnurl = "http://localhost/new";
        AboutActivity.WX_Outtradeno = AboutActivity.WX_attach = "A1";
        assertEquals("http://localhost/about", paidUrl());
        assertFalse(AboutActivity.iswxpay || NewAboutActivity.iswxpay);
    }

    @Test
    public void paidWithNewPageFlagAppendsOnlyAttach() {
        // iswxpaynew takes precedence over iswxpay here. It appends "&attach=t" after the existing
        // "?x=1" query and leaves out the order number A1.
        AboutActivity.iswxpaynew = NewAboutActivity.iswxpaynew = AboutActivity.iswxpay = true;
        AboutActivity.returnurl = "http://localhost/about?x=1";
        NewAboutActivity.returnurl = "http://localhost/new";
        AboutActivity.WX_Outtradeno = "A1";
        AboutActivity.WX_attach = "t";
        assertEquals("http://localhost/about?x=1&attach=t", paidUrl());
        assertFalse(AboutActivity.iswxpaynew || NewAboutActivity.iswxpaynew);
    }

    @Test
    public void failedPaymentClearsEverythingAndFinishesAtOnce() {
        AboutActivity.WX_Outtradeno = NewAboutActivity.WX_attach = "A1";
        AboutActivity.iswxpay = NewAboutActivity.iswxpaynew = true;
        // A failure shows its toast, clears fields and flags, and finishes in create without the
        // delay.
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, pay(-2)).create().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", AboutActivity.WX_Outtradeno + NewAboutActivity.WX_attach);
        assertFalse(AboutActivity.iswxpay || NewAboutActivity.iswxpaynew);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nonPayReplyLeavesScreenOpenUntilReusedWithPayment() {
        AboutActivity.WX_Outtradeno = "A1";
        // A non-payment reply keeps the screen open and the order intact. A later payment intent
        // delivered to the same instance is then handled like a fresh start.
        ActivityController<WXPayEntryActivity> controller =
                Robolectric.buildActivity(WXPayEntryActivity.class, reply(new SendAuth.Resp())).setup();
        assertFalse(controller.get().isFinishing() || AboutActivity.WX_Outtradeno.isEmpty());
        controller.newIntent(pay(-1));
        assertTrue(controller.get().isFinishing() && AboutActivity.WX_Outtradeno.isEmpty());
    }

    @Test
    public void fallbackTakesAttachAloneAndSecondPageFlagsCount() {
        AboutActivity.WX_attach = "t";
        // With attach but no order number, the fallback URL carries only "?attach=t".
        assertEquals("http://localhost/pay/return?attach=t", paidUrl());
        NewAboutActivity.iswxpaynew = true;
        NewAboutActivity.returnurl = "http://localhost/new";
        NewAboutActivity.WX_attach = "u";
        // NewAboutActivity's flag and fields are used on their own when AboutActivity has none
        // set.
        assertEquals("http://localhost/new?attach=u", paidUrl());
        NewAboutActivity.iswxpay = true;
        // Adding iswxpay alongside the still-set attach yields the bare returnurl. This shows the
        // earlier success lowered iswxpaynew while leaving returnurl in place.
        assertEquals("http://localhost/new", paidUrl());
    }
}
