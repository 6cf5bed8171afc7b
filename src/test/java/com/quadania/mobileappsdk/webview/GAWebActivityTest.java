/*
 * Tests GAWebActivity, its forum binder service ForumAidlService and DefaultWebViewClient against
 * an SDK whose account switch only counts calls. sdk() installs that SDK as the static instance
 * and registers a callback that records each report as one string in results. The page sends
 * webviewConnect messages as action 81 or 100, closes with a webClose message, and receives the
 * game's messages through a ReciveGaMsg JavaScript call. The client keeps http(s) links in the
 * page, hands other schemes to matching apps, and cancels on certificate errors.
 */
package com.quadania.mobileappsdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorsara.thirdlogin.api.ZTLibZTSdk;
import com.quadania.mobileappsdk.aidl.IWebAidlCallback;
import com.quadania.mobileappsdk.aidl.IWebAidlInterface;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.webview.aidl.ForumAidlService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GAWebActivityTest {
    /**
     * Each game callback recorded as "action errcode msg".
     */
    private final List<String> results = new ArrayList<>();
    private int switches;
    private Activity game;

    @Before
    public void sdk() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The instance initializer sets the protected mActivity directly, since this instance is
        // installed by reflection.
        IZTLibBase sdk = new ZTLibZTSdk() { // the SDK, counting account switches
            {
                mActivity = game;
            }

            @Override
            public void switchAccountQuadaNia() {
                switches++;
            }
        };
        // sInstance is private, so it is set by reflection to make the code under test reach this
        // subclass.
        Field instance = IZTLibBase.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, sdk);
        sdk.initQuadaNia("g1", "app", false, (action, errcode, msg) -> results.add(action + " " + errcode + " " + msg));
        // Clears whatever initQuadaNia reported, so each test sees only its own callbacks.
        results.clear();
    }

    private static ActivityController<GAWebActivity> page() {
        // FUNCTION_TYPE "forum" comes back as webType in the webClose message.
        Intent intent = new Intent().putExtra(ZTBaseWebActivity.LOAD_URL, "https://page.example/forum")
                .putExtra(ZTBaseWebActivity.FUNCTION_TYPE, "forum");
        return Robolectric.buildActivity(GAWebActivity.class, intent).setup();
    }

    @Test
    public void pageTalksToTheGame() {
        ActivityController<GAWebActivity> controller = page();
        GAWebActivity page = controller.get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("https://page.example/forum", web.getLastLoadedUrl());
        // The activity itself is the JavaScript object, so its public methods are what the page
        // calls.
        assertSame(page, web.getJavascriptInterface("WebviewConnectObject"));

        page.webviewConnect("{\"a\":1}");
        page.webviewConnectImmediately("now");
        page.switchAccount();
        // Both connect calls wrap the page string, escaped, in JSON of type webviewConnect; the
        // immediate variant uses action 100 instead of 81.
        assertEquals("[81 0 {\"type\":\"webviewConnect\",\"msg\":\"{\\\"a\\\":1}\"}, 100 0 {\"type\":\"webviewConnect\",\"msg\":\"now\"}]",
                results.toString());
        assertEquals(1, switches);

        page.openSystemWeb("https://news.example/1");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/1", browser.getDataString());

        controller.newIntent(new Intent().putExtra("method_value", "hi \"you\""));
        // A new intent's method_value is quoted and escaped into a ReciveGaMsg call, so embedded
        // quotes cannot end the string.
        assertEquals("javascript:ReciveGaMsg(\"hi \\\"you\\\"\")", web.getLastEvaluatedJavascript());

        results.clear();
        page.closeView();
        assertTrue(page.isFinishing());
        assertEquals("[81 0 {\"type\":\"webClose\",\"msg\":{\"webType\":\"forum\"}}]", results.toString());
    }

    @Test
    public void backGoesBackInThePageThenCloses() {
        GAWebActivity page = page().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(page.webView).setCanGoBack(true);
        // With history present, back steps back in the page and consumes the key without
        // finishing.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(page.isFinishing());
        // Closing by back reports webClose once, as closeView does.
        assertEquals(1, results.size());
    }

    @Test
    public void forumActionsReachTheGameAndAnswer() throws Exception {
        List<String> answers = new ArrayList<>();
        IWebAidlCallback callback = new IWebAidlCallback.Stub() {
            @Override
            public void onResult(int status, String action, String data) {
                answers.add(status + " " + action + " " + data);
            }
        };
        ForumAidlService service = Robolectric.setupService(ForumAidlService.class);
        IWebAidlInterface forum = IWebAidlInterface.Stub.asInterface(service.onBind(new Intent()));
        // One call per action, including an unknown name, a javascript: URL and a null URL for
        // openSystemWeb.
        String[][] calls = {{"webviewConnect", "d1"}, {"webviewConnectImmediately", "d2"}, {"webviewFinish", "forum"},
                {"ForumCallback", "ev"}, {"switchAccount", null}, {"unknown", "x"}, {"openSystemWeb", "javascript:alert(1)"},
                {"openSystemWeb", null}, {"openSystemWeb", "https://news.example/2"}};
        for (String[] call : calls) {
            forum.handleWebAction(0, call[0], call[1], callback);
        }
        // switchAccount, unknown and every openSystemWeb call send nothing to the game; the other
        // four give the same messages as the activity methods, with ForumCallback sent as a
        // logEvent.
        assertEquals("[81 0 {\"type\":\"webviewConnect\",\"msg\":\"d1\"}, 100 0 {\"type\":\"webviewConnect\",\"msg\":\"d2\"}, "
                + "81 0 {\"type\":\"webClose\",\"msg\":{\"webType\":\"forum\"}}, 81 0 {\"type\":\"logEvent\",\"msg\":{\"data\":\"ev\"}}]",
                results.toString());
        assertEquals(1, switches);
        // Each call answers the binder callback exactly once, whatever its outcome.
        assertEquals(calls.length, answers.size());
        // An action the service does not handle is answered with status 1 and null data.
        assertEquals("1 unknown null", answers.get(5));
        Intent browser = shadowOf(service).getNextStartedActivity();
        assertEquals("https://news.example/2", browser.getDataString());
        // A service has no task of its own, so the browser intent needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Only the https URL opened a browser; the javascript: and null ones were dropped.
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    /** Records what the client hands to an app (Robolectric keeps no record of startActivityIfNeeded). */
    public static class Host extends Activity {
        final List<Intent> handed = new ArrayList<>();

        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            handed.add(intent);
            // Returning true tells the client the intent was taken.
            return true;
        }
    }

    @Test
    public void clientKeepsWebLinksAndReportsErrors() {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        // An anonymous ZTBaseWebActivity serves as the request callback, recording errors and
        // close requests.
        WebViewRequestCallback callback = new ZTBaseWebActivity() {
            @Override
            public void onReceivedErrorCallBack(WebView view, int errorCode, String description, String failingUrl) {
                results.add("error " + errorCode + " " + failingUrl);
            }

            @Override
            public void closePage() {
                results.add("close");
            }
        };
        DefaultWebViewClient client = new DefaultWebViewClient(callback, activity, "https://page.example/");
        WebView view = new WebView(activity);

        // Both https and http links stay in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://page.example/next"));
        assertFalse(client.shouldOverrideUrlLoading(view, "http://page.example/next"));
        assertTrue(client.shouldOverrideUrlLoading(view, "evvenia://open?x=1")); // no app for it: swallowed
        assertTrue(client.shouldOverrideUrlLoading(view, "javascript:alert(1)"));
        // Neither swallowed URL was handed to any app.
        assertTrue(activity.handed.isEmpty());
        ComponentName app = new ComponentName("com.example.other", "com.example.other.Open");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("evvenia");
        // Registers an app with a browsable evvenia filter, so the same link now resolves and is
        // handed to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
        assertTrue(client.shouldOverrideUrlLoading(view, "evvenia://open?x=1"));
        assertEquals("evvenia://open?x=1", activity.handed.get(0).getDataString());

        // Only the host lookup error reaches the callback; the bad URL error does not.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://a.example/");
        client.onReceivedError(view, WebViewClient.ERROR_BAD_URL, "bad", "https://b.example/");
        // Back here closes the page through closePage and consumes the key.
        assertTrue(client.onBackKeyDown());
        assertEquals("[error -2 https://a.example/, close]", results.toString());

        results.clear();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                results.add("proceed");
            }

            @Override
            public void cancel() {
                results.add("cancel");
            }
        };
        // Each SSL error shows an alert; a null SslError is accepted.
        client.onReceivedSslError(view, handler, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        client.onReceivedSslError(view, handler, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the posted click handling finish; the negative and the positive button both
        // lead to cancel.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel, cancel]", results.toString()); // an untrusted certificate is never passed
    }
}
