/*
 * Tests MShareSDK.doShare for the QQ, Qzone, WeChat and WeChat Moments platforms under
 * Robolectric. init registers the game listener, so each share report lands in got as "errcode
 * code msg". install makes an app appear in the package manager, and share calls doShare, then
 * polls until a new report arrives or an activity is started. The tests check the intents sent to
 * each app, the results read back through onActivityResultQuadaNia, the field checks that answer
 * -4 with a message, the toast shown for a missing app, and the size limits in WXUtils.
 */
package com.evvenia.gup.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.evvenia.gup.sharesdk.wx.WXUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.zhengtumf.R;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MShareSDKTest {
    /** The WeChat app's signing certificate, as the WeChat SDK checks it. */
    private static final String WECHAT_CERT = ""
            + "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";
    /**
     * share reads the list's size in its polling loop while the listener appends to it, hence a
     * thread-safe list.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private Activity game;

    @Before
    public void init() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Only share reports are kept. The middle number is msg's "code", which in these tests is
        // 2 for QQ, 3 for Qzone, 5 for WeChat and 6 for Moments.
        IZTLibBase.newInstance(game).initQuadaNia("1330", "zt", false, (action, errcode, msg) -> {
            if (action == MShareSDK.ACTION_SHARE) got.add(errcode + " " + msg.optInt("code") + " " + msg.optString("msg"));
        });
    }

    private void install(String pkg, String cert) {
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        // Only the package name and one signature are set. The QQ share goes ahead with a
        // certificate of "00", while WeChat is given WECHAT_CERT.
        app.signatures = new Signature[] {new Signature(cert)};
        shadowOf(game.getPackageManager()).installPackage(app);
    }

    private static GAShareParams params(String title, String text, String url) {
        GAShareParams p = new GAShareParams();
        p.setTitle(title);
        p.setText(text);
        p.setTargetUrl(url);
        return p;
    }

    private void share(String platform, GAShareParams p, int type) throws InterruptedException {
        int before = got.size();
        MShareSDK.getInstance().doShare(game, platform, p, type);
        // Waits up to 40 times at 50 ms. peekNextStartedActivity leaves the intent in place for
        // the test to take afterwards.
        for (int i = 0; i < 40 && got.size() == before && shadowOf(game).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void qqShareGoesToTheQQAppAndItsAnswersReachTheGame() throws Exception {
        install(Tencent.QQ_PACKAGE, "00");
        share("MPlatformQQ", params("Title", "Text", "https://game.example/s"), GAShareType.GAShareTypeWebPage);
        Intent toQQ = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.ACTION_SHARE_TO_QQ, toQQ.getAction());
        assertEquals("https://game.example/s", toQQ.getStringExtra("targetUrl"));
        // Three results go through the game's activity-result hook. OK with a response reports 0
        // and the success text, a cancel reports -1, and OK carrying an error code reports -4 with
        // the error message.
        IZTLibBase.getInstance().onActivityResultQuadaNia(10103, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{}"));
        IZTLibBase.getInstance().onActivityResultQuadaNia(10103, Activity.RESULT_CANCELED, null);
        IZTLibBase.getInstance().onActivityResultQuadaNia(10103, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6).putExtra(Tencent.KEY_ERROR_MSG, "denied"));
        assertEquals("[0 2 QQ分享成功, -1 2 取消分享, -4 2 denied]", got.toString());
    }

    @Test
    public void weChatSharesGoToTheSceneOfThePlatform() throws Exception {
        install("com.tencent.mm", WECHAT_CERT);
        share("MPlatformWX", params("Title", "Hello", null), GAShareType.GAShareTypeText);
        Intent toWeChat = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("Hello", toWeChat.getStringExtra("_wxobject_description"));
        // The scene extra separates a chat share (0) from a Moments share (1).
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        share("MPlatformWXMoments", params("Title", "Hello", "https://game.example/s"), GAShareType.GAShareTypeWebPage);
        toWeChat = shadowOf(game).getNextStartedActivity();
        assertEquals("https://game.example/s", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(1, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // Starting WeChat reports nothing to the game by itself.
        assertEquals("[]", got.toString());
    }

    @Test
    public void missingFieldsAndTypesAnswerMinusFour() throws Exception {
        install("com.tencent.mm", WECHAT_CERT);
        install(Tencent.QQ_PACKAGE, "00");
        // Each of the seven shares breaks one rule and answers -4 with its platform code. An empty
        // title or url counts as missing, and the unknown type 9 is refused by WeChat and QQ
        // alike.
        share("MPlatformWX", params("", "Hello", null), GAShareType.GAShareTypeText);
        share("MPlatformWX", params("Title", "Hello", ""), GAShareType.GAShareTypeWebPage);
        share("MPlatformWXMoments", params("Title", "Hello", null), GAShareType.GAShareTypeImage);
        share("MPlatformWX", params("Title", "Hello", "u"), 9);
        share("MPlatformQQ", params(null, "Hello", "https://game.example/s"), GAShareType.GAShareTypeText);
        share("MPlatformQQ", params("Title", "Hello", "https://game.example/s"), 9);
        share("MPlatformQzone", params("Title", "", "https://game.example/s"), GAShareType.GAShareTypeText);
        assertEquals("[-4 5 targetUrl、title不能为空, -4 5 targetUrl不能为空, -4 6 image不能为空, -4 5 渠道不支持此类型分享, "
                + "-4 2 targetUrl、title不能为空, -4 2 渠道不支持此类型分享, -4 3 text不能为空]", got.toString());
        // No share in this test started an app.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void missingAppsShowTheToast() throws Exception {
        // Neither app is installed in this test.
        share("MPlatformWXMoments", params("Title", "Hello", null), GAShareType.GAShareTypeText);
        assertEquals(game.getString(R.string.evvenia_shareplugin_string_share_notinstall_wx), ShadowToast.getTextOfLatestToast());
        share("MPlatformQzone", params("Title", "Hello", null), GAShareType.GAShareTypeText);
        assertEquals(game.getString(R.string.evvenia_shareplugin_string_share_notinstall_qq), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        // Only the Qzone share reports back, with -1 and code 3. The missing WeChat app only shows
        // its toast.
        assertEquals("[-1 3 取消分享]", got.toString());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void weChatMessageLimits() throws Exception {
        // WeChat is not installed, so this share only shows the toast. The WXUtils failures below
        // then report with WeChat's code 5.
        share("MPlatformWX", params("Title", "Hello", null), GAShareType.GAShareTypeText);
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject("Hello"));
        // The thumbnail limit is 32 KB: 32768 bytes pass and 32769 fail, and this failure sends no
        // report to the game.
        msg.thumbData = new byte[32 * 1024 + 1];
        assertEquals(false, WXUtils.checkMsgArgs(msg));
        msg.thumbData = new byte[32 * 1024];
        assertEquals(true, WXUtils.checkMsgArgs(msg));
        // A title of 513 characters fails, as does a description of 1025. Both failures are
        // reported.
        msg.title = new String(new char[513]);
        assertEquals(false, WXUtils.checkMsgArgs(msg));
        msg.title = null;
        msg.description = new String(new char[1025]);
        assertEquals(false, WXUtils.checkMsgArgs(msg));
        WXImageObject image = new WXImageObject();
        // An image with no data fails, as does 10 MB plus one byte (10485761 bytes), while a
        // single byte passes.
        assertEquals(false, WXUtils.checkImageArgs(image));
        image.imageData = new byte[10 * 1024 * 1024 + 1];
        assertEquals(false, WXUtils.checkImageArgs(image));
        image.imageData = new byte[1];
        assertEquals(true, WXUtils.checkImageArgs(image));
        assertEquals("[-4 5 title超过最长限制, -4 5 text超过最长限制, -4 5 image不能为空, -4 5 图片超过最大限制]", got.toString());
    }
}
