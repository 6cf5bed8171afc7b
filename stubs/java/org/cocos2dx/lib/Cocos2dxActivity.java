/*
 * Stand-in for the Cocos2d-x engine's Java activity (org.cocos2dx.lib.Cocos2dxActivity): it loads
 * the engine's native library and runs work on one "GL" thread. It draws nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    // One GL thread for the process; daemon, so it never keeps the process alive.
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine library is named by the application meta-data android.app.lib_name. If it
        // cannot be loaded the activity still runs; native calls then fail where they are made.
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            System.loadLibrary(ai.metaData.getString("android.app.lib_name"));
        } catch (Throwable e) {
            Log.e(TAG, "engine library not loaded: " + e);
        }
    }

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
