/*
 * Writes Android log messages under the fixed tag "thirdlogin" at debug, error, info, verbose or
 * warning level. Each message is prefixed with the file name, line number and method name of the
 * code that called the logging method. Output happens only while sIsLogEnable is true, and it
 * starts false, so enableLog must be called before anything is logged; disableLog stops output
 * again.
 */
package com.dorsara.thirdlogin.util;

import android.util.Log;

public class GammLog {
    public static final String TAG = "thirdlogin";
    public static boolean sIsLogEnable;

    public static void d(String method) {
        if (sIsLogEnable) {
            Log.d(TAG, getStackTraceMsg() + ": " + method);
        }
    }

    public static void d(String method, String msg) {
        if (sIsLogEnable) {
            Log.d(TAG, getStackTraceMsg() + ": " + method + "------>" + msg);
        }
    }

    public static void e(String method) {
        if (sIsLogEnable) {
            Log.e(TAG, getStackTraceMsg() + ": " + method);
        }
    }

    public static void e(String method, String msg) {
        if (sIsLogEnable) {
            Log.e(TAG, getStackTraceMsg() + ": " + method + "------>" + msg);
        }
    }

    public static void disableLog() {
        sIsLogEnable = false;
    }

    public static void enableLog() {
        sIsLogEnable = true;
    }

    public static String getStackTraceMsg() {
        // Two frames above this method's own frame is whoever called the d/e/i/v/w wrapper, however
        // many VM frames stand below it. A direct call shifts the result one frame away.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int index = 0;
        // Searches upward from the top of the trace for this method's own frame, because the
        // frames below it belong to the VM and getStackTrace, and their count varies by runtime.
        while (!trace[index].getMethodName().equals("getStackTraceMsg")) {
            index++;
        }
        StackTraceElement traceElement = trace[index + 2];
        return traceElement.getFileName() + "(" + traceElement.getLineNumber() + ") " + traceElement.getMethodName();
    }

    public static void i(String method) {
        if (sIsLogEnable) {
            Log.i(TAG, getStackTraceMsg() + ": " + method);
        }
    }

    public static void i(String method, String msg) {
        if (sIsLogEnable) {
            Log.i(TAG, getStackTraceMsg() + ": " + method + "------>" + msg);
        }
    }

    public static void v(String method) {
        if (sIsLogEnable) {
            Log.v(TAG, getStackTraceMsg() + ": " + method);
        }
    }

    public static void v(String method, String msg) {
        if (sIsLogEnable) {
            Log.v(TAG, getStackTraceMsg() + ": " + method + "------>" + msg);
        }
    }

    public static void w(String method) {
        if (sIsLogEnable) {
            Log.w(TAG, getStackTraceMsg() + ": " + method);
        }
    }

    public static void w(String method, String msg) {
        if (sIsLogEnable) {
            Log.w(TAG, getStackTraceMsg() + ": " + method + "------>" + msg);
        }
    }
}
