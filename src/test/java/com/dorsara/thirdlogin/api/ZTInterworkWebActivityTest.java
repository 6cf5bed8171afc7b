/*
 * Robolectric test of the real-name ID-card web page. It logs in through the SDK to get a token
 * and registers MainProAidlService's binder as the answer to bindService for that component. It
 * then calls realNameAuth and opens the activity that was started. Finally it checks the URL the
 * WebView loaded and that a success call on the page's "bindIdcard" bridge reaches the game.
 */
package com.dorsara.thirdlogin.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorsara.thirdlogin.Listened;
import com.dorsara.thirdlogin.aidl.MainProAidlService;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.zhengtumf.ServerTest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZTInterworkWebActivityTest extends ServerTest {
    @Test
    public void idCardPageSuccessLogsInWithTheDbToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listened game = Listened.init(activity);
        StandInServer.addAccount("bob", "pw");
        Map<String, String> login = new HashMap<>();
        login.put("account", "bob");
        login.put("password", "pw");
        // Login type 1 with account and password answers on action 100, and its token is reused in
        // the expected URL below.
        IZTLibBase.getInstance().login(1, login);
        String token = game.await(100).getJSONObject("data").getString("token");

        Application app = RuntimeEnvironment.getApplication();
        // The shadow application hands this binder to any bindService call made for the
        // MainProAidlService component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProAidlService.class),
                Robolectric.buildService(MainProAidlService.class).create().get().onBind(null));
        IZTLibBase.getInstance().realNameAuth();
        ZTInterworkWebActivity page = Robolectric.buildActivity(ZTInterworkWebActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Idling runs the posted work, after which the WebView (the content view's first child)
        // has loaded its URL.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
        // The URL carries the account, the login token as dbatoken, and rtype=app.
        assertEquals("https://account.example/plugin/account/bind-idcard-page?account=bob&dbatoken=" + token + "&rtype=app",
                web.getLastLoadedUrl());

        ((ZTGiantJsObject) web.getJavascriptInterface("bindIdcard"))
                .succ(new JSONObject().put("account", "bob").put("token", token).toString());
        // A succ call with the account and token makes the SDK report action 34 for that account.
        assertEquals("bob", game.await(34).getJSONObject("data").getString("account"));
    }
}
