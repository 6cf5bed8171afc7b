/*
 * Builds PopWrapSharePlatformSelector's grid of share platforms and checks its items, their titles
 * and icons, the column sizing at two screen widths, and its click and dismiss listeners. Both
 * listeners record into one list, so the final assertion shows that a click and a later dismissal
 * each arrive once, in order.
 */
package com.evvenia.gup.sharesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.zhengtumf.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePlatformSelectorTest {

    @Test
    public void gridOfTheConfiguredSharePlatforms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.newInstance(activity);
        List<String> events = new ArrayList<>();
        PopWrapSharePlatformSelector selector = new PopWrapSharePlatformSelector(activity, activity.getWindow().getDecorView(),
                () -> events.add("dismissed"),
                (parent, view, position, id) -> events.add(((BaseSharePlatformSelector.ShareTarget) parent.getItemAtPosition(position)).name));
        // The grid gets the selector's own item-click listener. It passes clicks on to the
        // listener given above, as the final event list shows.
        GridView grid = selector.createShareGridView(activity, selector.getItemClickListener());
        ListAdapter items = grid.getAdapter();
        // Login-only platforms (Gamm, ZT community: no MId) are no share targets.
        assertEquals(4, items.getCount());
        String[] names = {"MPlatformWX", "MPlatformWXMoments", "MPlatformQQ", "MPlatformQzone"};
        int[] titles = {R.string.evvenia_shareplugin_string_login_wx, R.string.evvenia_shareplugin_string_login_wxline,
                R.string.evvenia_shareplugin_string_login_qq, R.string.evvenia_shareplugin_string_login_qqzone};
        for (int i = 0; i < names.length; i++) {
            BaseSharePlatformSelector.ShareTarget target = (BaseSharePlatformSelector.ShareTarget) items.getItem(i);
            assertEquals(names[i], target.name);
            // type numbers the targets 1 to 4 in grid order.
            assertEquals(i + 1, target.type);
            assertTrue(target.iconId != 0);
            TextView title = items.getView(i, null, grid).findViewById(R.id.evvenia_shareplugin_shareboard_pltform_name);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
        }
        // 320dp wide: 4 columns of 80 px, the grid just as wide as its 4 items.
        assertEquals(80, grid.getRequestedColumnWidth());
        assertEquals(320, grid.getLayoutParams().width);
        // Position 2 is MPlatformQQ, which the click listener records.
        grid.performItemClick(null, 2, 2);

        // At 720dp the width is split into seven: 720 / 7 is 102 px per column at mdpi, so the
        // four columns make 408 px.
        RuntimeEnvironment.setQualifiers("w720dp-h1280dp-mdpi"); // wider: one column per 100dp
        // Null anchor and null listeners are enough to build a grid by itself.
        GridView wide = new PopWrapSharePlatformSelector(activity, null, null, null).createShareGridView(activity, null);
        assertEquals(720 / 7, wide.getRequestedColumnWidth());
        assertEquals(4 * (720 / 7), wide.getLayoutParams().width);

        selector.show();
        // show followed by dismiss fires the dismiss listener exactly once.
        selector.dismiss();
        assertEquals("[MPlatformQQ, dismissed]", events.toString());
    }
}
