/*
 * Robolectric tests of account, phone-code and operator login through IZTLibBase against the
 * server that ServerTest provides. Each test initialises the SDK with a Listened recorder. Logins
 * start with login(type, map), and each answer is read with game.await on the action that the type
 * reports on.
 */
package com.dorsara.thirdlogin.req;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorsara.thirdlogin.Listened;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.zhengtumf.ServerTest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZTApiImplTest extends ServerTest {
    private Activity activity;
    private Listened game;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = Listened.init(activity);
    }

    /**
     * Turns alternating key and value arguments into a map. An odd count throws
     * ArrayIndexOutOfBoundsException when the last key looks for its value.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void accountLoginStoresTokensThatOfflineLoginRefreshes() throws Exception {
        StandInServer.addAccount("alice", "secret");
        IZTLibBase sdk = IZTLibBase.getInstance();
        sdk.login(1, map("account", "alice", "password", "wrong"));
        // A wrong password answers on action 100 with the server's message instead of data.
        assertEquals("账号或密码错误", game.await(100).getString("msg"));

        sdk.login(1, map("account", "alice", "password", "secret"));
        JSONObject data = game.await(100).getJSONObject("data");
        assertEquals("alice", data.getString("account"));
        // A successful login stores the account, uid, access token and token in ZTSharedPrefs
        // under the zt_ keys checked here.
        assertEquals("alice", ZTSharedPrefs.getString(activity, "zt_account"));
        assertEquals(data.getString("uid"), ZTSharedPrefs.getString(activity, "zt_uid"));
        assertEquals(data.getString("accessToken"), ZTSharedPrefs.getString(activity, "zt_accessToken"));
        assertEquals(data.getString("token"), ZTSharedPrefs.getString(activity, "zt_Token"));

        // the server accepts the refresh only with the stored uid and access token, signed
        sdk.offlineLogin();
        assertEquals(data.getString("uid"), game.await(32).getJSONObject("data").getString("uid"));
    }

    @Test
    public void phoneCodeLogins() throws Exception {
        IZTLibBase sdk = IZTLibBase.getInstance();
        // Sending a code answers on action 53. The test then reads the code the server sent and
        // logs in with type 14, which answers on action 98.
        sdk.sendMobileCode("13800000000", map());
        game.await(53);
        sdk.login(14, map("account", "13800000000", "password", StandInServer.sentCode("13800000000")));
        assertEquals("13800000000", game.await(98).getJSONObject("data").getString("account"));

        sdk.sendMobileCode("13800000001", map("type", "1")); // voice
        game.await(53);
        // Type 101 answers on action 1 for a wrong code as well as for the right one.
        sdk.login(101, map("account", "13800000001", "password", "000000x"));
        assertEquals("验证码错误", game.await(1).getString("msg"));
        sdk.login(101, map("account", "13800000001", "password", StandInServer.sentCode("13800000001")));
        assertEquals("13800000001", game.await(1).getJSONObject("data").getString("account"));

        // operator login: the carrier's uid and access token
        sdk.login(2, map("account", "carrier-9", "password", "carrier-token"));
        assertEquals("carrier-9", game.await(1).getJSONObject("data").getString("account"));
    }
}
