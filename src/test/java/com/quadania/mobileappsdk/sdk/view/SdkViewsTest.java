/*
 * Checks the SDK's custom views under Robolectric on a 640x360 mdpi screen. CleanEditText shows a
 * clear icon only while focused and empties its text when the icon is tapped. Three screen-adapter
 * layouts scale child sizes and margins by the design ratio just once, even when measured twice. A
 * GABaseDialogFragment subclass shows a non-cancelable dialog, applies a stored locale, keeps the
 * system bars hidden, and restores the original locale when removed.
 */
package com.quadania.mobileappsdk.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.zhengtumf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-mdpi") // 640 x 360 px against the 1280 x 720 design: scale 0.5
public class SdkViewsTest {
    /**
     * The three flags the dialog must keep set on its decor view to keep the bars hidden.
     */
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** A dialog as the SDK's screens make them: a view from a layout. */
    public static class Menu extends GABaseDialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // getRootView inflates the given layout; the dialog test later finds the camera image
            // in it through obtainView.
            return getRootView(container, R.layout.evvenia_base_layout_dialog_bottommenu);
        }
    }

    @Test
    public void cleanEditTextClearsOnTheIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CleanEditText edit = new CleanEditText(activity);
        View other = new android.widget.EditText(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(edit);
        root.addView(other);
        activity.setContentView(root);
        // A fixed 88 px height sets the icon size, which is half the height: 44 px.
        edit.layout(0, 0, 600, 88);
        edit.setText("typed while unfocused");
        // Text is present but focus is not, so there is no right-hand drawable yet.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.requestFocus();
        assertNotNull(edit.getCompoundDrawables()[2]);
        assertEquals(44, edit.getCompoundDrawables()[2].getBounds().width()); // half the height

        // y lies inside the 88 px height, so only x decides whether the icon is hit.
        int y = 40;
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0)); // away from the icon
        assertEquals("typed while unfocused", edit.getText().toString());
        // A tap 5 px left of where the right padding begins still counts as a tap on the icon and
        // empties the text.
        int x = edit.getWidth() - edit.getPaddingRight() - 5;
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("", edit.getText().toString());
        edit.setText("again");
        // Losing focus removes the icon again even though text remains.
        other.requestFocus();
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void adaptersScaleChildrenOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One of each adapter, paired below with the layout params type it accepts.
        ViewGroup[] layouts = {new GAScreenAdapterLayout(activity), new GAScreenAdapterLinear(activity), new GAScreenAdapterScroll(activity)};
        ViewGroup.MarginLayoutParams[] params = {new RelativeLayout.LayoutParams(100, 1),
                new LinearLayout.LayoutParams(-1, 1), new FrameLayout.LayoutParams(100, 1)};
        // 100 px at scale 0.5 gives 50; -1 is MATCH_PARENT and must not be scaled.
        int[] widths = {50, -1, 50}; // MATCH_PARENT stays
        int[] thinHeights = {1, 0, 1}; // Layout and Scroll keep a 1 px line; Linear does not
        int spec = View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY);
        for (int i = 0; i < layouts.length; i++) {
            params[i].setMargins(10, 0, 20, 0);
            layouts[i].addView(new View(activity), params[i]);
            layouts[i].measure(spec, spec);
            // Measured a second time on purpose: scaling again would give 25 px and a right margin
            // of 5, so the checks prove a single pass.
            layouts[i].measure(spec, spec);
            assertEquals(widths[i], params[i].width);
            assertEquals(thinHeights[i], params[i].height);
            // Margins of 10 and 20 halve to 5 and 10.
            assertEquals(5, params[i].leftMargin);
            assertEquals(10, params[i].rightMargin);
        }
    }

    @Test
    public void sdkDialogStaysUntilRemovedWithBarsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.newInstance(activity);
        // The locale before the dialog, used to check that removal restores it.
        String before = activity.getResources().getConfiguration().getLocales().toLanguageTags();
        // The stored language the dialog applies to the activity's configuration while it shows.
        ZTSharedPrefs.putPair(activity, "evvenia_base_Language", "fr-FR");
        Menu menu = new Menu();
        menu.onFragmentShow(activity.getFragmentManager(), "menu");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr-FR", activity.getResources().getConfiguration().getLocales().toLanguageTags());
        menu.onFragmentShow(activity.getFragmentManager(), "menu"); // already added: not again
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = menu.getDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(menu.obtainView(R.id.evvenia_base_id_image_camera));
        // Neither an outside tap nor back (below) closes the dialog; only onRemove does.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        View decor = dialog.getWindow().getDecorView();
        assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);
        // Clearing the flags and reporting the change simulates the system showing the bars; the
        // dialog must set the flags again.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0); // the system showed the bars: hidden again
        assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);

        // onRemove removes the fragment, hides the dialog and restores the previous locale.
        menu.onRemove();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isAdded());
        assertFalse(dialog.isShowing());
        assertEquals(before, activity.getResources().getConfiguration().getLocales().toLanguageTags());
    }
}
