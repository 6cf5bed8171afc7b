/*
 * Checks that LoadingActivity shows its enter button right after setup, and that a click on it,
 * and not setup alone, starts AppActivity.
 */
package com.quadania.zhengtumf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    @Test
    public void enterButtonShownReadyStartsTheGame() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View enter = activity.findViewById(R.id.enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Nothing may be started before the click; otherwise the check after the click could pass
        // on a start that setup made.
        assertNull(shadowOf(activity).getNextStartedActivity());
        enter.performClick();
        assertEquals(AppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
