/*
 * Robolectric tests for GammStoreActivity, the web page that shows the store URL passed in its
 * intent. Each test opens the activity through open(), which sets the URL and the landscape flag
 * and runs setup(). The tests then drive its WebView client, its JavaScript bridge, its loading
 * view, its installed-package check and its back key through Robolectric shadows.
 */
package com.dorsara.store.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GammStoreActivityTest {

    private static GammStoreActivity open(String url) {
        // The landscape extra is always true here, which is why the first test can expect the
        // sensor-landscape orientation.
        Intent intent = new Intent().putExtra(GammStoreActivity.WEB_URL, url).putExtra(GammStoreActivity.WEB_ISLANDSCAPE, true);
        return Robolectric.buildActivity(GammStoreActivity.class, intent).setup().get();
    }

    @Test
    public void storePageClosesOnTheExitScheme() {
        GammStoreActivity store = open("https://store.example/item/1");
        ShadowWebView web = shadowOf(store.webView);
        assertEquals("https://store.example/item/1", web.getLastLoadedUrl());
        // The activity itself is registered as the page's "giant" JavaScript interface.
        assertSame(store, web.getJavascriptInterface("giant"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, store.getRequestedOrientation());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, store.webView.getSettings().getMixedContentMode());
        WebViewClient client = web.getWebViewClient();
        // Ordinary https navigation stays inside the WebView (false). An unknown scheme is taken
        // over (true) but leaves the page open; only the exit scheme finishes the activity.
        assertFalse(client.shouldOverrideUrlLoading(store.webView, "https://store.example/item/2"));
        assertTrue(client.shouldOverrideUrlLoading(store.webView, "unknownapp://x"));
        assertFalse(store.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(store.webView, GammStoreActivity.EXIT_MOBPAY + "/done"));
        assertTrue(store.isFinishing());
    }

    @Test
    public void bridgeAndBack() {
        GammStoreActivity empty = open("");
        assertTrue(empty.isFinishing()); // nothing to show, nor loaded
        assertNull(shadowOf(empty.webView).getLastLoadedUrl());

        GammStoreActivity store = open("https://store.example/");
        // The loading view is the second child of the WebView's parent. Its visibility changes are
        // posted, so the main looper is idled before each check.
        View loading = ((ViewGroup) store.webView.getParent()).getChildAt(1);
        store.closeLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        store.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, loading.getVisibility());

        // checkInstalled asks the package manager, so it turns true only after the shadow installs
        // a package with that exact name.
        assertFalse(store.checkInstalled("com.dorsara.mobile"));
        PackageInfo gamm = new PackageInfo();
        gamm.packageName = "com.dorsara.mobile";
        shadowOf(store.getPackageManager()).installPackage(gamm);
        assertTrue(store.checkInstalled("com.dorsara.mobile"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back with history calls goBack once and keeps the page open, while back without history
        // finishes the activity. onKeyDown reports the key as handled in both cases.
        shadowOf(store.webView).setCanGoBack(true);
        assertTrue(store.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(store.webView).getGoBackInvocations());
        assertFalse(store.isFinishing());
        shadowOf(store.webView).setCanGoBack(false);
        assertTrue(store.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(store.isFinishing());
    }

    @Test
    public void alipayPayPageIsTakenByTheAlipaySdk() {
        GammStoreActivity store = open("https://store.example/");
        // A cashier URL from this host that carries the invoke parameter is overridden (true)
        // rather than loaded in the WebView.
        assertTrue(shadowOf(store.webView).getWebViewClient().shouldOverrideUrlLoading(store.webView,
                "https://mclient.alipay.com/cashier/mobilepay.htm?alipay_exterface_invoke_assigned_eid=1"));
    }
}
