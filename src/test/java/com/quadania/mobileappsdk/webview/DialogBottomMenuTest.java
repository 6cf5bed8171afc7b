/*
 * Checks DialogBottomMenu. Tapping the camera or photo image calls onClickLeft or onClickRight on
 * the callback and closes the menu. A tap too soon after the previous one is ignored, and
 * cancelling calls dismiss. The recorded order shows that each path fires once.
 */
package com.quadania.mobileappsdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quadania.zhengtumf.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogBottomMenuTest {

    @Test
    public void cameraPhotoAndDismiss() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        DialogBottomMenu.BottomDialogCallBack callback = new DialogBottomMenu.BottomDialogCallBack() {
            @Override
            public void onClickLeft() {
                calls.add("camera");
            }

            @Override
            public void onClickRight() {
                calls.add("photo");
            }

            @Override
            public void dismiss() {
                calls.add("dismiss");
            }
        };
        // The callback only records calls; the menu decides on its own when to close.
        DialogBottomMenu menu = new DialogBottomMenu(activity, callback);
        menu.show();
        menu.findViewById(R.id.evvenia_base_id_image_camera).performClick();
        assertFalse(menu.isShowing());
        menu.show();
        menu.findViewById(R.id.evvenia_base_id_image_photo).performClick(); // too soon after the last tap
        assertTrue(menu.isShowing());
        // Waiting 810 ms is long enough for the tap guard to accept the next tap.
        Thread.sleep(810);
        menu.findViewById(R.id.evvenia_base_id_image_photo).performClick();
        assertFalse(menu.isShowing());
        menu.show();
        menu.cancel(); // closed without a choice
        // Android delivers cancel and dismiss notices as messages on the main looper, so it is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // A single dismiss shows that closing after a choice does not call dismiss.
        assertEquals("[camera, photo, dismiss]", calls.toString());
    }
}
