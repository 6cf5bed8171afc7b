/*
 * Tests ZTActive's activation flow against the server that StandInServer configures. The game
 * listener stores each (action, errcode, msg) in results. await polls the main looper until the
 * last entry is for the wanted action. In these tests 48 is what checkActived reports, 49 a
 * successful activation, and 50 the screen's close button. The tests cover a check followed by
 * activation through ZTActiveView, the screen's input rules and close behaviour, and the toast
 * texts produced by the private onFailure.
 */
package com.quadania.mobileappsdk.activeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.zhengtumf.R;
import com.quadania.zhengtumf.ServerTest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZTActiveTest extends ServerTest {
    private final List<Object[]> results = new ArrayList<>();
    private Activity game;

    @Before
    public void init() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.newInstance(game).initQuadaNia("g1", "app", false,
                (action, errcode, msg) -> results.add(new Object[]{action, errcode, msg}));
        // The URL is static, so it is cleared before each test. While it is empty, queryActiveURL
        // starts nothing.
        ZTActive.get_active_url = "";
        ZTActive.getInstance().initWithGameId(game, "g1", false);
    }

    @After
    public void reset() {
        // The close switch is a shared property. Resetting it to "0" keeps one test's "1" from
        // making checkActived skip the request in the next test.
        ZTBaseApplication.getZtProps().put("checkActived_Close", "0");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 200 times at 50 ms, about 10 s, then asserts, so a timeout fails instead of
        // passing silently.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The listener's last call, once it is for this action. */
    private Object[] await(int action) throws InterruptedException {
        // Only the last entry counts. A second wait for 48 after a 49 therefore needs a new
        // report, and after clear() no old entry can match.
        await(() -> !results.isEmpty() && (int) results.get(results.size() - 1)[0] == action);
        return results.get(results.size() - 1);
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private ZTActiveView openScreen() {
        ZTActive.getInstance().showActiveView();
        // showActiveView starts ZTActiveView from the game, and the screen is built from that very
        // intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ZTActiveView.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ZTActiveView.class, started).setup().get();
    }

    private static void submit(ZTActiveView view, String code) {
        ((EditText) view.findViewById(R.id.evvenia_activeplugin_et_active_code)).setText(code);
        view.findViewById(R.id.evvenia_activeplugin_btn_active_submit).performClick();
    }

    @Test
    public void checkThenActivateClosesTheScreen() throws Exception {
        // In this test the server accepts only "CODE-1".
        StandInServer.setActivationCodes("CODE-1");
        ZTActive.getInstance().checkActived("u1", "1", "acc");
        Object[] check = await(48);
        assertEquals(0, check[1]);
        // The check's msg carries info.url, which queryActiveURL then opens as the started
        // intent's data.
        String url = ((JSONObject) check[2]).getJSONObject("info").getString("url");
        ZTActive.getInstance().queryActiveURL();
        assertEquals(url, shadowOf(game).getNextStartedActivity().getDataString());

        ZTActiveView view = openScreen();
        // " CODE-1 " is accepted, so spaces around the code do not stop activation.
        submit(view, " CODE-1 ");
        Object[] done = await(49);
        assertEquals(0, done[1]);
        assertEquals("激活成功", ((JSONObject) done[2]).getString("info"));
        // A successful activation finishes the screen by itself.
        assertTrue(view.isFinishing());

        ZTActive.getInstance().checkActived("u1", "1", "acc");
        assertEquals(1, await(48)[1]); // now activated: nothing to do

        // Cleared so that await can only match the report from the failing request.
        results.clear();
        StandInServer.setDown(true);
        ZTActive.getInstance().checkActived("u1", "1", "acc");
        assertEquals(1, await(48)[1]); // the request failed: told all the same
    }

    @Test
    public void screenRulesAndFailures() throws Exception {
        ZTActive.getInstance().queryActiveURL(); // no url known yet: nothing opens
        assertNull(shadowOf(game).getNextStartedActivity());
        ZTActiveView view = openScreen();
        // Blank input is refused with the resource toast. "WRONG" reaches the server and its
        // failure text is toasted, and the screen stays open.
        submit(view, "  ");
        awaitToast(view.getString(R.string.evvenia_activeplugin_toast_please_input_activecode));
        submit(view, "WRONG");
        awaitToast("激活码无效");
        assertFalse(view.isFinishing());
        // Back returns true, so the key is consumed rather than closing the screen.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        view.findViewById(R.id.evvenia_activeplugin_iv_quadania_act_close).performClick();
        // The close button reports action 50 with errcode 0.
        assertEquals(0, await(50)[1]);
        assertFalse(view.isFinishing()); // only the game closes it
        ZTActive.getInstance().close();
        assertTrue(view.isFinishing());

        ZTBaseApplication.getZtProps().put("checkActived_Close", "1");
        results.clear();
        ZTActive.getInstance().checkActived("u1", "1", "acc");
        // results.get(0) is read with no await, so the report must arrive during the checkActived
        // call.
        assertEquals(48, results.get(0)[0]); // at once, without a request
        assertEquals(1, results.get(0)[1]);
    }

    @Test
    public void failureToastTexts() throws Exception {
        // onFailure is private, so it is reached by reflection and given the raw response body.
        Method onFailure = ZTActive.class.getDeclaredMethod("onFailure", String.class);
        onFailure.setAccessible(true);
        // Worked cases: an empty body gives FailContentNull, and status 3 with a detail shows as
        // "bad key(103)". "busy(7)" is shown unchanged, a 51-character detail gives the generic
        // text with (10001), and a non-JSON body is shown with (10001).
        String[][] cases = {
                {"", ZTActiveConstants.FailContentNull},
                {"{\"detail\":\"bad key\",\"status\":3}", "bad key(103)"},
                {"{\"detail\":\"busy(7)\"}", "busy(7)"},
                {"{\"detail\":\"" + new String(new char[51]).replace('\0', 'x') + "\"}", "服务异常，请稍后重试(10001)"},
                {"not json", "not json(10001)"},
        };
        for (String[] c : cases) {
            onFailure.invoke(ZTActive.getInstance(), c[0]);
            // awaitToast compares only the latest toast, so each case's text must differ from the
            // one before for the wait to prove anything.
            awaitToast(c[1]);
        }
    }
}
