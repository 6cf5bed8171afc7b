package com.quadania.zhengtumf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dorsara.thirdlogin.Listened;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppActivityQQLoginTest extends ServerTest {
    @Test
    public void qqAnswerLogsInAndReachesTheGame() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler is swapped before the activity is built so that exceptions during setup are
        // caught too. The finally block restores the previous handler so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        try {
            AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
            // see what the SDK hands AppActivity's listener, passing it on
            Field listener = IZTLibBase.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The private mListener of the SDK singleton is replaced by reflection. The Listened
            // gets the original listener, so AppActivity still receives every callback.
            Listened game = new Listened((IZTListener) listener.get(IZTLibBase.getInstance()));
            listener.set(IZTLibBase.getInstance(), game);
            PackageInfo qq = new PackageInfo();
            qq.packageName = Tencent.QQ_PACKAGE;
            shadowOf(app.getPackageManager()).installPackage(qq);

            AppActivity.loginWithQQ();
            // loginWithQQ has to start an activity for a result, otherwise ask is null and the
            // next line throws.
            ShadowActivity.IntentForResult ask = shadowOf(app).getNextStartedActivityForResult();
            assertEquals(Tencent.ACTION_LOGIN, ask.intent.getAction());
            shadowOf(app).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(Tencent.KEY_RESPONSE, "{\"access_token\":\"qq-token\",\"openid\":\"o1\"}"));
            JSONObject data = game.await(38).getJSONObject("data");
            assertTrue(data.getString("account").startsWith("qq_"));

            // gameLogin ran on the GL thread (one thread: what is queued after it runs after it)
            CountDownLatch done = new CountDownLatch(1);
            // The GL thread runs its queued tasks in order, so once this countdown runs, the
            // gameLogin queued before it has run as well.
            app.runOnGLThread(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // The short pause gives an exception thrown right after the latch time to reach the
            // handler before errors is compared with an empty list.
            Thread.sleep(100);
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
