/*
 * Drives the WebPayActivity pay page under Robolectric and reads back the status each app pay
 * leaves on it. openPayPage initialises PayPlatformSdk and calls pay. It then builds the page from
 * the intent that pay started from the game. Each result returns by relaunching the page from the
 * game. pageStatus polls for that intent, delivers it through newIntent, and returns the last
 * javascript URL the page's WebView loaded, a bridgeRedirect call with the page state. The tests
 * cover the QQ wallet started through the page's JS bridge, the wallet's return codes, and Alipay
 * result codes.
 */
package com.evvenia.gup.payment.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.evvenia.gup.payment.ali.AliPayInterceptor;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.qq.CallbackActivity;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** App pays (QQ wallet, Alipay) started by the pay page, their results shown back on the page. */
@RunWith(RobolectricTestRunner.class)
public class PayPageStatusTest {
    private Activity game;
    private ActivityController<WebPayActivity> page;

    @Before
    public void openPayPage() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PayPlatformSdk.getInstance().initSDK(game, 0);
        // The pay callback is empty because these tests read the page's WebView, not the SDK
        // callback.
        PayPlatformSdk.getInstance().pay(new GiantPayReq("1330", "7", "1700000000", null, "n", "u1", "600", "o-9", "1", "2", "s"),
                (state, resp) -> { });
        // The page is built from the intent pay started, so it receives the order extras.
        page = Robolectric.buildActivity(WebPayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    /** Waits for updatePageStatus to bring the page back and returns the script the page got. */
    private String pageStatus() throws InterruptedException {
        Intent relaunch = null;
        // Polls up to 60 times at 50 ms, about 3 s, idling the main looper each time so posted
        // work can run.
        for (int i = 0; i < 60 && relaunch == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            relaunch = shadowOf(game).getNextStartedActivity();
        }
        // The result reaches the already open page through newIntent, which loads the status
        // script into its WebView.
        page.newIntent(relaunch);
        shadowOf(Looper.getMainLooper()).idle();
        // The page's WebView fragment sits in android.R.id.content.
        BaseWebDefault fragment = (BaseWebDefault) page.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        return shadowOf(fragment.getWebView()).getLastLoadedUrl();
    }

    private String walletAnswers(Intent answer) throws InterruptedException {
        // Building CallbackActivity with the answer intent delivers the wallet's reply the way the
        // QQ app would.
        Robolectric.buildActivity(CallbackActivity.class, answer).setup();
        return pageStatus();
    }

    @Test
    public void qqWalletStartedByThePageAnswersUnpaid() throws Exception {
        String order = "appId=1106000001&serialNumber=3&callbackScheme=qwallet1106000001&tokenId=t1&nonce=n1"
                + "&timestamp=1700000000&bargainorId=b1&sign=s1&sigType=HMAC-SHA1";
        BaseWebDefault fragment = (BaseWebDefault) page.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The page exposes its bridge to scripts as "giantpay". Calling pay through reflection
        // does what the page's script would.
        Object bridge = shadowOf(fragment.getWebView()).getJavascriptInterface("giantpay");
        Method pay = bridge.getClass().getMethod("pay", String.class, String.class);
        pay.setAccessible(true);
        // The order is sent base64-encoded under the "qqstr" kind, and the wallet intent asserted
        // next comes from it.
        pay.invoke(bridge, "qqstr", Base64.encodeToString(order.getBytes("UTF-8"), Base64.DEFAULT));
        Intent toWallet = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(OpenApiFactory.ACTION_PAY, toWallet.getAction());
        assertEquals("com.tencent.mobileqq", toWallet.getPackage());
        assertEquals("t1", toWallet.getStringExtra("tokenId"));
        // The order's timestamp arrives in the wallet intent as a long extra named timeStamp.
        assertEquals(1700000000L, toWallet.getLongExtra("timeStamp", 0));
        // the wallet's answer without a paid code
        assertEquals("javascript:bridgeRedirect('cancel','')", walletAnswers(new Intent(Intent.ACTION_VIEW)));
    }

    @Test
    public void walletCodesMapToPageStates() throws Exception {
        // Wallet return code 0 maps to done and 4 to failed. An answer with no code at all maps to
        // cancel, as the test above shows.
        assertEquals("javascript:bridgeRedirect('done','')",
                walletAnswers(new Intent().putExtra(OpenApiFactory.EXTRA_RET_CODE, 0)));
        assertEquals("javascript:bridgeRedirect('failed','')",
                walletAnswers(new Intent().putExtra(OpenApiFactory.EXTRA_RET_CODE, 4)));
    }

    @Test
    public void alipayCodesMapToPageStates() throws Exception {
        // Alipay codes against page states: 9000 is done, 8000 doing, 6001 cancel, and both 4000
        // and 5000 failed.
        String[][] codeToState = {{"9000", "done"}, {"8000", "doing"}, {"6001", "cancel"}, {"4000", "failed"}, {"5000", "failed"}};
        for (String[] c : codeToState) {
            AliPayInterceptor.notifyUI(game, c[0]);
            assertEquals(c[0], "javascript:bridgeRedirect('" + c[1] + "','')", pageStatus());
        }
        // The five quick notifications show exactly one toast with this text, while every page
        // status still arrives.
        assertEquals("点击太快，请休息一下", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
