/*
 * Robolectric tests for the Gamm login API made by GammApiFactory. init clears the factory's
 * cached instance by reflection, so each test's new activity becomes the API's context. send()
 * issues a login request and returns the intent the API started. That intent is the download page
 * when the Gamm app is missing or below the required version, and otherwise a "gamm" or "ztc"
 * scheme link. The second test checks that an answer intent becomes a GammLoginResp, which goes to
 * the callback together with the handler given at send time.
 */
package com.dorsara.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorsara.thirdlogin.model.GammBaseResp;
import com.dorsara.thirdlogin.model.GammLoginReq;
import com.dorsara.thirdlogin.model.GammLoginResp;
import com.dorsara.thirdlogin.ui.GammDownloadActivity;
import com.quadania.zhengtumf.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GammSDKApiImplTest {
    private Activity activity;
    private GammSDKApi api;

    @Before
    public void init() throws Exception {
        // Without resetting this static, createSDKApi would return the API bound to an earlier
        // test's activity, and this test's shadow would not see the intents it starts.
        Field made = GammApiFactory.class.getDeclaredField("gammSDKApi"); // made once per process
        made.setAccessible(true);
        made.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = GammApiFactory.createSDKApi(activity, "app-1");
    }

    private Intent send(String authFrom) {
        GammLoginReq req = new GammLoginReq();
        req.packageName = "com.quadania.zhengtumf";
        req.authFrom = authFrom;
        // A null handler is accepted here; the test checks only the intent that gets started.
        api.gammSendReq(req, null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void install(String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void sendReqOpensTheDownloadPageOrTheAppFromItsVersion() {
        Intent download = send(null);
        assertEquals(GammDownloadActivity.class.getName(), download.getComponent().getClassName());
        GammDownloadActivity page = Robolectric.buildActivity(GammDownloadActivity.class, download).setup().get();
        // The logo is the first child of the content view's first child, and its drawable must be
        // created from the gamm_thirdlogin_logo resource.
        ImageView logo = (ImageView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(page.getResources().getIdentifier("gamm_thirdlogin_logo", "drawable", page.getPackageName()),
                shadowOf(logo.getDrawable()).getCreatedFromResId());

        // Built without an intent, the page has no download address to open.
        GammDownloadActivity bare = Robolectric.buildActivity(GammDownloadActivity.class).setup().get();
        bare.findViewById(R.id.gamm_thirdlogin_download).performClick(); // no address: nothing to open
        assertNull(shadowOf(bare).getNextStartedActivity());

        // Each install replaces the version of the same package. Versions 1.1.0 and 1.0.10 still
        // lead to the download page, while 2.0-beta and 1.1.1 get the gamm link. A version with a
        // non-numeric suffix is therefore accepted when its numbers are high enough.
        install(GammSDKConstants.GAMM_PACKAGE_NAME, "1.1.0");
        assertEquals(GammDownloadActivity.class.getName(), send(null).getComponent().getClassName());
        install(GammSDKConstants.GAMM_PACKAGE_NAME, "1.0.10"); // compared part by part
        assertEquals(GammDownloadActivity.class.getName(), send(null).getComponent().getClassName());
        install(GammSDKConstants.GAMM_PACKAGE_NAME, "2.0-beta");
        assertEquals("gamm", send(null).getData().getScheme());
        install(GammSDKConstants.GAMM_PACKAGE_NAME, "1.1.1");
        Uri gamm = send(null).getData();
        assertEquals("gamm", gamm.getScheme());
        assertEquals("com.quadania.zhengtumf", gamm.getQueryParameter("packageName"));
        // The link carries the caller's package, type 1000 for the login, a generated state and
        // the app id given to the factory.
        assertEquals("1000", gamm.getQueryParameter("type"));
        assertNotNull(gamm.getQueryParameter("state"));
        assertEquals("app-1", gamm.getQueryParameter("appId"));

        install(GammSDKConstants.ZT_COMMUNITY_PACKAGE_NAME, "5.2");
        // With the community auth-from value and the community app installed, the request is
        // addressed to that package. It uses a "ztc" link whose authFrom is 18.
        Intent ztc = send(GammSDKConstants.ZT_COMMUNITY_AUTH_FROM);
        assertEquals(GammSDKConstants.ZT_COMMUNITY_PACKAGE_NAME, ztc.getPackage());
        assertEquals("ztc", ztc.getData().getScheme());
        assertEquals("18", ztc.getData().getQueryParameter("authFrom"));
    }

    @Test
    public void handleIntentGivesTheLoginResp() {
        Handler handler = new Handler(Looper.getMainLooper());
        GammLoginReq req = new GammLoginReq();
        req.packageName = "com.quadania.zhengtumf";
        api.gammSendReq(req, handler);
        GammBaseResp[] got = new GammBaseResp[1];
        // The answer carries type 1000, a code, error code 0, a state and an authFrom of "x". The
        // response still reports authFrom 18, so that field does not come from this extra.
        api.handleIntent(new Intent().putExtra(GammIntentKeys.GAMM_COMMAND_TYPE, "1000")
                .putExtra(GammIntentKeys.GAMM_AUTH_CODE, "code-1").putExtra(GammIntentKeys.GAMM_ERROR_CODE, "0")
                .putExtra(GammIntentKeys.GAMM_COMMAND_STATE, "st").putExtra(GammIntentKeys.GAMM_AUTH_FROM, "x"),
                (resp, given) -> {
                    got[0] = resp;
                    // The handler passed to gammSendReq comes back to the callback unchanged.
                    assertSame(handler, given);
                });
        GammLoginResp resp = (GammLoginResp) got[0];
        assertEquals("code-1 0 st 18", resp.authCode + " " + resp.errCode + " " + resp.state + " " + resp.authFrom);
    }
}
