package com.quadania.mobileappsdk.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen windows on screens with a display cutout (notch).
 */
public class ZTNotchTools {
    private static final ZTNotchTools FULL_SCREEN_TOOLS = new ZTNotchTools();

    public static ZTNotchTools getFullScreenTools() {
        return FULL_SCREEN_TOOLS;
    }

    /**
     * Hides the status bar and lets the content reach into the cutout along the short edges.
     */
    public void fullScreenDontUseStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }
}
