/*
 * Static helpers that hide the status and navigation bars of a view's window in sticky immersive
 * mode. hide and hideBottomUIMenu both come down to systemUiHide, and systemVisibleChange repeats
 * that hiding whenever the bars change.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.util.Log;
import android.view.View;
import android.view.Window;

/**
 * 隐藏底部虚拟按键方法
 */
public class GAPopupUtils {
    private static final String TAG = "GAPopupUtils";

    /**
     * 给出依赖窗口消失的隐藏虚拟按键方法
     * @param window
     */
    public static void hide(Window window) {
        systemUiHide(window.getDecorView());
    }

    /**
     * 给出依赖窗口消失的隐藏虚拟按键方法
     * @param rootView
     */
    public static void hideBottomUIMenu(View rootView) {
        systemUiHide(rootView);
    }

    /**
     * 不依赖于任何状况的隐藏方法
     * @param rootView
     */
    public static void systemUiHide(View rootView) {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again; the LAYOUT
        // flags keep content laid out as if the bars were absent.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        rootView.setSystemUiVisibility(option);
    }

    public static void systemVisibleChange(final View rootView) {
        Log.d(TAG, "systemVisibleChange: ");
        // Replaces any earlier visibility listener on this view.
        rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                systemUiHide(rootView);
            }
        });
    }
}
