/*
 * Runs a WeChat login on a plain Activity with Listened.init. First the SDK login call must show
 * the WeChat-not-installed toast. Then a successful SendAuth response given to
 * WXEntryActivity.onResp must complete a login whose account begins with wx_.
 */
package com.quadania.zhengtumf.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorsara.thirdlogin.Listened;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.zhengtumf.ServerTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Needs the JVM's verifier relaxed for the WeChat SDK's classes (class version 51 without stack
 * map frames): -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote in the test argLine.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends ServerTest {
    @Test
    public void weChatMissingToastThenItsAnswerLogsIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listened game = Listened.init(activity);
        IZTLibBase.getInstance().login(3, new HashMap<>());
        // The expected text is looked up by resource name in the app's package, so the check
        // follows that string resource.
        assertEquals(activity.getString(activity.getResources().getIdentifier(
                "evvenia_shareplugin_string_login_notinstall_wx", "string", activity.getPackageName())),
                ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code";
        // WXEntryActivity is only created, not resumed, and onResp is called directly with errCode
        // 0 and a code.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        // This waits for the game's listener as in the QQ test, then reads the account from the
        // data object.
        assertTrue(game.await(38).getJSONObject("data").getString("account").startsWith("wx_"));
    }
}
