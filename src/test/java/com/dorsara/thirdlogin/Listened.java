package com.dorsara.thirdlogin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/** Test helper: records what the SDK hands the game (then passes it on, if given a listener). */
public class Listened implements IZTListener {
    private final List<Object[]> got = new CopyOnWriteArrayList<>();
    private final IZTListener next;

    public Listened(IZTListener next) {
        this.next = next;
    }

    /** The SDK made for the activity and initialised for game 1330, reporting here. */
    public static Listened init(Activity activity) {
        Listened listened = new Listened(null);
        IZTLibBase.newInstance(activity).initQuadaNia("1330", "test", false, listened);
        return listened;
    }

    @Override
    public void onFinished(int action, int errcode, JSONObject msg) {
        got.add(new Object[]{action, msg});
        if (next != null) {
            next.onFinished(action, errcode, msg);
        }
    }

    /** The first message of that action not taken yet, waiting up to 10 s with the main looper running. */
    public JSONObject await(int action) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] message : got) {
                if ((int) message[0] == action) {
                    got.remove(message);
                    return (JSONObject) message[1];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no action " + action);
    }
}
