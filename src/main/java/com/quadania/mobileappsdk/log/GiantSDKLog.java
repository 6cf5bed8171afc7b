/*
 * A process-wide singleton that forwards each of five levels to android.util.Log; each
 * one-argument form calls its two-argument twin with the fixed tag, so any change to how a level
 * is written belongs in the two-argument method.
 */
package com.quadania.mobileappsdk.log;

import android.util.Log;

/**
 * The SDK's logger, writing to logcat; the one-argument forms use the tag "GiantSDKLog".
 */
public class GiantSDKLog {
    private static final String TAG = "GiantSDKLog";
    /**
     * Built when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final GiantSDKLog INSTANCE = new GiantSDKLog();

    private GiantSDKLog() {
    }

    public static GiantSDKLog getInstance() {
        return INSTANCE;
    }

    public void d(String msg) {
        d(TAG, msg);
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void i(String msg) {
        i(TAG, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void e(String msg) {
        e(TAG, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void v(String msg) {
        v(TAG, msg);
    }

    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public void w(String msg) {
        w(TAG, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
