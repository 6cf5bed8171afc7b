/*
 * Robolectric tests of paying through IZTLibBase.payQuadaNia. init stores the payment method in
 * the SDK properties, creates the game activity and the SDK, and records the errcode of every
 * action-3 callback in got. pay() asserts that payQuadaNia returns true and builds the
 * WebPayActivity it started; the URL that page's fragment WebView loaded is then checked. Each
 * test ends the payment through the "giantpay" bridge, the back key, destroying the page or
 * PayPlatformSdk.callback, and compares the recorded errcodes.
 */
package com.dorsara.thirdlogin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZTLibZTSdkPayTest {
    /**
     * got is never cleared, so each expected list holds every action-3 errcode of the whole test,
     * in order.
     */
    private final List<String> got = new ArrayList<>();
    private Activity game;
    private IZTLibBase sdk;

    private void init(String method) {
        // Method "0" builds the URL from the order's JSON extra. Methods "1", "2" and "3" build it
        // from the product fields, on different page paths.
        ZTBaseApplication.getZtProps().put("config.payment.method", method);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = IZTLibBase.newInstance(game);
        sdk.initQuadaNia("1330", "zt", false, (action, errcode, msg) -> {
            // Only action 3 is recorded, as errcode strings, so got.toString() gives a short list
            // such as "[0, 1]".
            if (action == 3) got.add(String.valueOf(errcode));
        });
    }

    private static ZTPayInfo order(boolean withSign) throws Exception {
        ZTPayInfo info = new ZTPayInfo();
        info.setProductId("p1");
        info.setProductName("Gems 60");
        info.setOrderId("o-9");
        // Every value is a string except viewtype. The space and ampersand in the subject exercise
        // the URL encoding.
        JSONObject extra = new JSONObject().put("appid", "1330").put("pid", "7").put("timestamp", "1700000000")
                .put("notify", "https://game.example/n").put("uid", "u1").put("fee", "600").put("order3rd", "o-9")
                .put("viewtype", 1).put("v", "2").put("subject", "Gems & more");
        // JSONObject.put returns the same object, so with withSign the sign is added to extra
        // itself.
        info.setJsonExtra(withSign ? extra.put("sign", "s1") : extra);
        return info;
    }

    /** Pays and opens the page the pay started; returns its controller. */
    private ActivityController<WebPayActivity> pay(ZTPayInfo info) {
        assertTrue(sdk.payQuadaNia(info));
        Intent next = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(WebPayActivity.class, next).setup();
    }

    private static WebView web(WebPayActivity page) {
        // The pay page's WebView belongs to the BaseWebDefault fragment in the content container.
        return ((BaseWebDefault) page.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
    }

    @Test
    public void payOpensThePayPageAndItsEndReachesTheGame() throws Exception {
        init("0");
        ActivityController<WebPayActivity> page = pay(order(true));
        // Method 0 is passed on to the page as GIANT_PAY_TYPE "0".
        assertEquals("0", page.getIntent().getStringExtra(ConstantsUtil.GIANT_PAY_TYPE));
        // The query follows the extra's keys in insertion order except that sign comes before
        // subject. Values are form-encoded: ":" and "/" become %3A and %2F, a space becomes "+"
        // and "&" becomes %26.
        assertEquals("https://pay-sdk.example/app?appid=1330&pid=7&timestamp=1700000000&notify=https%3A%2F%2Fgame.example%2Fn"
                + "&uid=u1&fee=600&order3rd=o-9&viewtype=1&v=2&sign=s1&subject=Gems+%26+more",
                shadowOf(web(page.get())).getLastLoadedUrl());
        // the page reports the end through its bridge
        Object bridge = shadowOf(web(page.get())).getJavascriptInterface("giantpay");
        // The bridge is only known as Object here, so payResult is looked up and called by
        // reflection. State 10 yields errcode 0 and finishes the page.
        java.lang.reflect.Method payResult = bridge.getClass().getMethod("payResult", String.class, int.class);
        payResult.setAccessible(true);
        payResult.invoke(bridge, "", 10);
        assertEquals("[0]", got.toString());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void backNeedsTwoPressesAndDestroyReportsTheState() throws Exception {
        init("0");
        ActivityController<WebPayActivity> page = pay(order(true));
        // The first back press reports nothing, while the second reports errcode 4 and finishes
        // the page.
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[]", got.toString());
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[4]", got.toString());
        assertTrue(page.get().isFinishing());
        // a page closed without an answer reports its state once
        page = pay(order(true));
        // With state 60 set, tearing the page down without an answer reports errcode 1.
        PayPlatformSdk.getInstance().setCurrentState(60);
        page.pause().stop().destroy();
        assertEquals("[4, 1]", got.toString());
    }

    @Test
    public void pageStatesMapToErrcodes() throws Exception {
        init("0");
        // The states map in order: 10 to 0, 60 to 1, 70 to 2, 80 to 3, 50 to 4 and 20 to -1.
        int[] states = {10, 60, 70, 80, 50, 20};
        for (int state : states) {
            pay(order(true));
            PayPlatformSdk.getInstance().callback("", state);
        }
        assertEquals("[0, 1, 2, 3, 4, -1]", got.toString());
        // an order without its sign cannot be paid
        sdk.payQuadaNia(order(false));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        assertEquals("[0, 1, 2, 3, 4, -1, -1]", got.toString());
    }

    @Test
    public void paymentMethodPicksThePage() throws Exception {
        init("0");
        // The property is changed after init and still takes effect on the next pay, so the method
        // is read for each payment.
        ZTBaseApplication.getZtProps().put("config.payment.method", "1");
        ZTPayInfo products = order(true);
        // The order's own game id 77 becomes appid, and the URL then holds only appid, order3rd
        // and the product fields.
        products.setGameId("77");
        assertEquals("https://pay-sdk.example/app?appid=77&order3rd=o-9&productId=p1&productName=Gems+60",
                shadowOf(web(pay(products).get())).getLastLoadedUrl());
        // 2 and 3: the page of the stored order, the game id completed from init
        init("2");
        // Method 2 uses the oversea path and adds lang=en-US.
        assertEquals("https://pay-sdk.example/oversea?appid=1330&order3rd=o-9&productId=p1&productName=Gems+60&lang=en-US",
                shadowOf(web(pay(order(true)).get())).getLastLoadedUrl());
        init("3");
        WebPayActivity ztht = pay(order(true)).get();
        // Method 3 is passed on as GIANT_PAY_TYPE "2". Its state 80 gives errcode 3, the same as
        // under method 0.
        assertEquals("2", ztht.getIntent().getStringExtra(ConstantsUtil.GIANT_PAY_TYPE));
        assertEquals("https://pay-sdk.example/ztht?appid=1330&order3rd=o-9&productId=p1&productName=Gems+60",
                shadowOf(web(ztht)).getLastLoadedUrl());
        PayPlatformSdk.getInstance().callback("", 80);
        assertEquals("[3]", got.toString());
    }
}
