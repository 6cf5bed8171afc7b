/*
 * Checks ZTBaseApplication's bookkeeping under Robolectric. Its properties and user info are
 * loaded at start, and getAppCount follows started activities. The game list drops destroyed
 * activities, and clearActivity finishes everything passed to addActivity and empties that list.
 */
package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadania.mobileappsdk.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZTBaseApplicationTest {
    /** A second activity type, so the stack lookups can tell them apart. */
    public static class Other extends Activity {
    }

    @Test
    public void configCountingAndClearing() {
        // The cast holds only if the test manifest declares ZTBaseApplication, or a subclass, as
        // the application.
        ZTBaseApplication app = (ZTBaseApplication) RuntimeEnvironment.getApplication();
        assertEquals("1", ZTBaseApplication.getZtProps().get("config.channel_id"));
        assertEquals("wx0000000000000000", IZTLibBase.getUserInfo().get("share.MPlatformWX.MAppID"));

        assertEquals(0, app.getAppCount());
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Other> b = Robolectric.buildActivity(Other.class).setup();
        // setup() takes each activity through onStart, so two started activities give a count of
        // 2.
        assertEquals(2, app.getAppCount());
        assertTrue(ActivityUtils.isActivityExistsInStack(Other.class));
        b.pause().stop();
        // Stopping b lowers the count; the restart and stop after it must leave b with a single
        // entry.
        assertEquals(1, app.getAppCount());
        b.restart().stop(); // started again: still one entry for it
        b.destroy();
        // Destroying b removes it from the game list, so the class lookup no longer finds Other
        // while a stays.
        assertFalse(ZTBaseApplication.getGameList().contains(b.get()));
        assertFalse(ActivityUtils.isActivityExistsInStack(Other.class));
        assertTrue(ZTBaseApplication.getGameList().contains(a.get()));

        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        app.addActivity(a.get());
        app.addActivity(c);
        // Only what addActivity was given is finished; afterwards both activities are finishing
        // and the list is empty.
        app.clearActivity();
        assertTrue(a.get().isFinishing() && c.isFinishing());
        assertTrue(ZTBaseApplication.getAcList().isEmpty());
    }
}
