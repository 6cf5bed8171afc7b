/*
 * Robolectric tests of third-party login through IZTLibBase against the server that ServerTest
 * provides. Each test resets the Gamm API factory, builds a fresh activity and initialises the SDK
 * with a Listened recorder. It then starts a login with a platform name or a numeric type, reads
 * the intent the SDK started and replays an app's answer into GammCallbackActivity or
 * GCallbackActivity. Results are read with game.await on action 38 after each third-party attempt
 * and on action 34 after the coordinate login.
 */
package com.dorsara.thirdlogin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.dorsara.thirdlogin.GammApiFactory;
import com.dorsara.thirdlogin.GammIntentKeys;
import com.dorsara.thirdlogin.GammSDKConstants;
import com.dorsara.thirdlogin.Listened;
import com.evvenia.gup.sharesdk.controller.MPlatformHandlImpl;
import com.evvenia.gup.sharesdk.controller.MPlatformValue;
import com.evvenia.gup.sharesdk.ztcommunity.GCallbackActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.xxmc.gamm.GammCallbackActivity;
import com.quadania.zhengtumf.ServerTest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends ServerTest {
    private Activity activity;
    private Listened game;

    @Before
    public void init() throws Exception {
        // the Gamm API keeps the context it was first made with; each test has a new activity
        Field api = GammApiFactory.class.getDeclaredField("gammSDKApi");
        api.setAccessible(true);
        api.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = Listened.init(activity);
    }

    private String text(String name) {
        // The string resource is looked up by name at run time. An unknown name yields id 0, and
        // getString then throws.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private void install(String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The app's answer to an auth intent: success with a code, or the error code given. */
    private static Intent answer(Intent auth, String errCode) {
        // The code is "auth-" followed by the auth link's scheme, and the state is copied from the
        // link's query, which is the value the request carried.
        return new Intent().putExtra(GammIntentKeys.GAMM_COMMAND_TYPE, "1000")
                .putExtra(GammIntentKeys.GAMM_AUTH_CODE, "auth-" + auth.getData().getScheme())
                .putExtra(GammIntentKeys.GAMM_ERROR_CODE, errCode)
                .putExtra(GammIntentKeys.GAMM_COMMAND_STATE, auth.getData().getQueryParameter("state"));
    }

    @Test
    public void qqMissingToastAndCancel() throws Exception {
        // The thirdUrl in the JSON ends up in ZTLibZTSdk.THIRD_LOGIN_URL. With QQ not installed, a
        // not-installed toast appears and action 38 reports code 4.
        IZTLibBase.getInstance().loginQuadaNia("{\"thirdUrl\":\"https://third.example/\"}", "MPlatformQQ", false);
        assertEquals("https://third.example/", ZTLibZTSdk.THIRD_LOGIN_URL);
        assertEquals(text("evvenia_shareplugin_string_login_notinstall_qq"), ShadowToast.getTextOfLatestToast());
        assertEquals(4, game.await(38).getInt("code"));

        // Map.put returns the previous entry, which is kept so the finally block can restore the
        // QQ platform's original configuration for later tests.
        MPlatformValue qq = MPlatformHandlImpl.platformValues.put("MPlatformQQ", new MPlatformValue("MPlatformQQ", new HashMap<>()));
        try {
            IZTLibBase.getInstance().loginQuadaNia("", "MPlatformQQ", false);
            assertEquals("-2", game.await(38).getString("msg")); // no app id configured: an error
        } finally {
            MPlatformHandlImpl.platformValues.put("MPlatformQQ", qq);
        }
    }

    @Test
    public void gammAndCommunityAppsAskedAndTheirAnswersLogIn() throws Exception {
        IZTLibBase sdk = IZTLibBase.getInstance();
        // Type "13" as a string and 13 as an int both start the download page with the Gamm
        // address, while type 18 carries the community address.
        sdk.loginQuadaNia("", "13", false);
        assertEquals(GammSDKConstants.GAMM_DOWNLOAD_URL,
                shadowOf(activity).getNextStartedActivity().getStringExtra(GammIntentKeys.GAMM_DOWNLOAD_URL));
        sdk.login(18, new HashMap<>());
        assertEquals(GammSDKConstants.ZT_COMMUNITY_DOWNLOAD_URL,
                shadowOf(activity).getNextStartedActivity().getStringExtra(GammIntentKeys.GAMM_DOWNLOAD_URL));

        install(GammSDKConstants.GAMM_PACKAGE_NAME, "1.1.1");
        sdk.login(13, new HashMap<>());
        Intent auth = shadowOf(activity).getNextStartedActivity();
        // Only create() is run on the callback activity. The result of the answer is then read
        // from the recorder; error code -2 gives code 13.
        Robolectric.buildActivity(GammCallbackActivity.class, answer(auth, "-2")).create();
        assertEquals(13, game.await(38).getInt("code")); // not "0": a cancel
        sdk.login(13, new HashMap<>());
        auth = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(GammCallbackActivity.class, answer(auth, "0")).create();
        // With error code 0 the answer logs in, and the returned account begins with "gamm_".
        assertTrue(game.await(38).getJSONObject("data").getString("account").startsWith("gamm_"));

        // coordinate login, then the community app
        install(GammSDKConstants.ZT_COMMUNITY_PACKAGE_NAME, "5.2");
        Map<String, String> coordinates = new HashMap<>();
        coordinates.put("account", "carol");
        coordinates.put("coordinate1", "1,2");
        coordinates.put("coordinate2", "3,4");
        coordinates.put("coordinate3", "5,6");
        // Type 15 with an account and three coordinate pairs answers on action 34 and also starts
        // the community app's auth link. That link's answer, tagged with authFrom 18, is then
        // delivered through GCallbackActivity.
        sdk.login(15, coordinates);
        auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(GammSDKConstants.ZT_COMMUNITY_CALL_SCHEME).getScheme(), auth.getData().getScheme());
        assertEquals("carol", game.await(34).getJSONObject("data").getString("account"));
        Robolectric.buildActivity(GCallbackActivity.class, answer(auth, "0").putExtra(GammIntentKeys.GAMM_AUTH_FROM, "18")).create();
        assertTrue(game.await(38).getJSONObject("data").getString("account").startsWith("gamm_"));
    }
}
