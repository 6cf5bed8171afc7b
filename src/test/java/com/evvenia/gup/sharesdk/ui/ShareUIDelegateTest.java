/*
 * Runs the share picker end to end. shareWithUI opens a popup whose content is the platform grid.
 * A tap on the fourth item makes Qzone the MShareSDK platform, starts the QQ app's Qzone share
 * with the target URL, and closes the popup.
 */
package com.evvenia.gup.sharesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUIDelegateTest {
    @Test
    public void pickerSharesToTheTappedPlatform() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.newInstance(game).initQuadaNia("1330", "zt", false, (action, errcode, msg) -> { });
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        // Only the package name is set, and that is enough for the Qzone share to start.
        shadowOf(game.getPackageManager()).installPackage(qq);
        GAShareParams params = new GAShareParams();
        params.setTitle("Title");
        params.setTargetUrl("https://game.example/s");

        ShareUIDelegate.getInstance().shareWithUI(game, params, GAShareType.GAShareTypeWebPage);
        // The picker is found as the application's latest popup window.
        PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView();
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 3); // the fourth configured platform: Qzone
        assertEquals("MPlatformQzone", MShareSDK.getInstance().getmPlatform().getPlatformName());
        // The share starts as an activity for result, so its answer returns through the game's
        // activity result.
        Intent toQQ = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.ACTION_SHARE_TO_QZONE, toQQ.getAction());
        assertEquals("https://game.example/s", toQQ.getStringExtra("targetUrl"));
        // Tapping an item also closes the picker.
        assertFalse(popup.isShowing());
    }
}
