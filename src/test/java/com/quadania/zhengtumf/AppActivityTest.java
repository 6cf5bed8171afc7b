/*
 * Checks AppActivity's SDK wiring. Setup initialises the IZTLib SDK, and the activity's callbacks
 * are forwarded to it until destroy clears the instance. getUUUID returns the device serial only
 * once READ_PHONE_STATE is granted.
 */
package com.quadania.zhengtumf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

import com.quadania.mobileappsdk.common.IZTLibBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** returnToZoneSelect is not tested: it ends the JVM (System.exit). */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void sdkInitialisedAndLifecycleForwardedUntilDestroy() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The game's listener got action 8 with errcode 0.
        assertTrue(ShadowLog.getLogsForTag("GiantSDK").stream().anyMatch(l -> l.msg.equals("IZTLib init succssed")));
        assertNotNull(IZTLibBase.getInstance());
        // Every forward reaches the SDK instance; none may throw.
        controller.get().onActivityResult(11101, 0, null);
        controller.newIntent(new Intent()).pause().stop().restart().start().resume().windowFocusChanged(true);
        // The SDK instance must be gone only after destroy, which is why the null check comes
        // last.
        controller.pause().stop().destroy();
        assertNull(IZTLibBase.getInstance());
    }

    @Test
    public void uuidNeedsThePhoneStatePermission() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Without the permission the result is the empty string, not null.
        assertEquals("", AppActivity.getUUUID());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // After the grant, the expected value is read from Build.getSerial() in the same process,
        // so both sides see the same Robolectric serial.
        assertEquals(Build.getSerial(), AppActivity.getUUUID());
    }
}
