/*
 * Checks the headers ZTRequest builds, the device UUID it keeps, and the login-source codes
 * ZTSendMsg converts. The header test first reads the game id and language set up by initQuadaNia.
 * It then removes game_id from the user info and sets a language preference, showing that
 * requestConvertHeader falls back to the stored copy and honours the override. The UUID test
 * deletes the preference copy, the file copy, or both, to show which one getUUID restores from.
 */
package com.dorsara.thirdlogin.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ZTRequestTest {
    @Test
    public void headersCarryClientGameAndLanguage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This sets game id "1330" in the user info. No language is set, so the zh-CN checked
        // below is the default.
        IZTLibBase.newInstance(activity).initQuadaNia("1330", "test", false, null);
        // The space and the non-ASCII letter must survive JSON parsing of X-Client-Info unchanged.
        ShadowBuild.setModel("Mi 10 Ü"); // the client info is JSON built by hand
        // An empty token adds no Authentication header, which the last assertion of this block
        // checks.
        Map<String, Object> headers = ZTRequest.requestHeader("");
        JSONObject client = new JSONObject((String) headers.get("X-Client-Info"));
        assertEquals("android/" + Build.VERSION.RELEASE, client.getString("os_version"));
        assertEquals("Mi 10 Ü", client.getString("device_type"));
        assertEquals("1330", headers.get("X-GAME-ID"));
        assertEquals("zh-CN", headers.get("X-Lang"));
        assertFalse(headers.containsKey("Authentication"));

        IZTLibBase.getUserInfo().remove("game_id"); // then the copy init kept in the preferences
        ZTSharedPrefs.putPair(activity, "evvenia_base_Language", "en-US");
        try {
            // A non-empty token is sent in Authentication, and this variant also adds a Host
            // header.
            headers = ZTRequest.requestConvertHeader("tk");
            assertEquals("1330", headers.get("X-GAME-ID"));
            assertEquals("en-US", headers.get("X-Lang"));
            assertEquals("tk", headers.get("Authentication"));
            assertEquals("channel.sdk.example", headers.get("Host"));
        } finally {
            // Done in finally, so later tests see the default language even if an assertion here
            // fails.
            ZTSharedPrefs.deleteValue(activity, "evvenia_base_Language");
        }
    }

    @Test
    public void uuidKeptOnTheCardWhenThePreferencesGo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Besides the "UUID" preference key, the UUID is kept in this file under external storage,
        // at UUIDPATH plus uuidFileName.
        File card = new File(Environment.getExternalStorageDirectory() + ZTRequest.UUIDPATH + ZTRequest.uuidFileName);
        ZTSharedPrefs.deleteValue(activity, "UUID");
        card.delete();
        // With both copies gone a new UUID is made and stored, so the next call must return the
        // same value.
        String uuid = ZTRequest.getUUID(activity);
        assertEquals(uuid, ZTRequest.getUUID(activity));
        ZTSharedPrefs.deleteValue(activity, "UUID");
        // Only the preference copy is deleted here, so getUUID restores the value from the file.
        assertEquals(uuid, ZTRequest.getUUID(activity));
        ZTSharedPrefs.deleteValue(activity, "UUID");
        card.delete();
        // With both copies deleted again, a fresh and different UUID is generated.
        assertNotEquals(uuid, ZTRequest.getUUID(activity));
    }

    @Test
    public void sendMsgMapsLoginSources() {
        ZTSendMsg send = ZTSendMsg.getInstance();
        // convertType maps 1 to 4, 4 to 3 and 16 to 13, while 23 passes through as 23.
        assertEquals(Arrays.asList(4, 3, 13, 23),
                Arrays.asList(send.convertType(1), send.convertType(4), send.convertType(16), send.convertType(23)));
    }
}
