/*
 * Provides static log helpers that prefix each message with the method name (except the
 * one-argument d) and append the current thread id. They write to logcat under the "ztactive" tag
 * only when the host library's debug flag is on, and pass each line to writeLog either way. Any
 * exception while logging is caught and printed under the "exception" tag, so a logging call never
 * throws to the caller.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.util.Log;

public class ZTLog {

    /**
     * Despite its name, this writes at warning level, and unlike the two-argument forms it adds no
     * method name.
     */
    public static void d(String Message)
    {
        try {

            if (ZTActive.getInstance().getDebugMode()) {

                Log.w("ztactive", Message+" 线程id："+Thread.currentThread().getId());

            }
            writeLog("调用 -- "+Message+" 线程id："+Thread.currentThread().getId());

        }catch (Exception e){
            Log.w("exception", Message+" 线程id："+Thread.currentThread().getId());
            e.printStackTrace();
        }

    }

    public static void d(String method,String Message)
    {
        try {

            if (ZTActive.getInstance().getDebugMode()) {

                Log.w("ztactive", "调用方法【"+method+"】-- "+Message+" 线程id："+Thread.currentThread().getId());

            }
            writeLog("调用方法【" + method + "】-- " + Message + " 线程id：" + Thread.currentThread().getId());

        }catch (Exception e){
            Log.w("exception", Message+" 线程id："+Thread.currentThread().getId());
            e.printStackTrace();
        }
    }

    /**
     * Logs at error level; the other forms use warning or info.
     */
    public static void e(String method,String Message)
    {
        try {

            if (ZTActive.getInstance().getDebugMode()) {

                Log.e("ztactive", "调用方法【" + method + "】-- " + Message + " 线程id："+Thread.currentThread().getId());

            }
            writeLog("调用方法【" + method + "】-- " + Message + " 线程id："+Thread.currentThread().getId());

        }catch (Exception e){
            Log.w("exception", Message+" 线程id："+Thread.currentThread().getId());
            e.printStackTrace();
        }
    }

    /**
     * Same format as the two-argument d, but logs at info level.
     */
    public static void i(String method,String Message)
    {
        try {

            if (ZTActive.getInstance().getDebugMode()) {

                Log.i("ztactive", "调用方法【" + method + "】-- " + Message + " 线程id："+Thread.currentThread().getId());

            }
            writeLog("调用方法【"+method+"】-- "+Message+" 线程id："+Thread.currentThread().getId());

        }catch (Exception e){
            Log.w("exception", Message+" 线程id："+Thread.currentThread().getId());
            e.printStackTrace();
        }
    }
    private static void writeLog(String Message) {
    }

    }
