/*
 * Builds and serves the list of share and login platform objects. getAfterSortList creates one
 * instance per known class name by reflection and keeps only names ending with a key of
 * MPlatformHandlImpl.platformValues. It then orders the result by sort id and platform id. The
 * other public methods go through one lazily created MPlatformHandlImpl held in a static field.
 * Each of them calls startPlatformHandlThread first, so that object exists and its thread has been
 * started before it is asked for platforms or stored data.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class MPlatformReflect {
    private static final String CLASSTAG = "MPlatformReflect";
    private static final String TAG = "GiantSDKSocialBase";
    /**
     * Created once by startPlatformHandlThread and shared by every static method that uses it; it
     * stays set after stopPlatformHandlThread.
     */
    private static MPlatformHandlImpl mPlatformHandlThread;

    /**
     * Each call builds new instances by reflection and then sorts that list in place.
     */
    public static ArrayList<MPlatform> getAfterSortList() {
        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getAfterSortList()");
        ArrayList<MPlatform> mPlatformList = getMPlatformList();
        sortList(mPlatformList);
        return mPlatformList;
    }

    public static MPlatform getMPlatform(String name) {
        startPlatformHandlThread();
        return mPlatformHandlThread.getMPlatform(name);
    }

    private static ArrayList<MPlatform> getMPlatformList() {
        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList()");
        // Candidate classes in a fixed order. A class that is absent from the build or fails to
        // construct is skipped by the inner catch, and only sortList decides the final order.
        String[] classNames = {"com.evvenia.gup.sharesdk.wx.MPlatformWX", "com.evvenia.gup.sharesdk.wx.MPlatformWXMoments", "com.evvenia.gup.sharesdk.qq.MPlatformQQ", "com.evvenia.gup.sharesdk.qq.MPlatformQzone", "com.evvenia.gup.sharesdk.gp.MPlatformGP", "com.evvenia.gup.sharesdk.fb.MPlatformFB", "com.evvenia.gup.sharesdk.wb.MPlatformWB", "com.evvenia.gup.sharesdk.line.MPlatformLINE", "com.evvenia.gup.sharesdk.ins.MPlatformINS", "com.evvenia.gup.sharesdk.gamm.MPlatformGamm", "com.evvenia.gup.sharesdk.tt.MPlatformTT", "com.evvenia.gup.sharesdk.wework.MPlatformWW", "com.evvenia.gup.sharesdk.douyin.MPlatformDY", "com.evvenia.gup.sharesdk.taptap.MPlatformTapTap", "com.evvenia.gup.sharesdk.ztcommunity.MPlatformZTCommunity"};
        ArrayList<MPlatform> platforms = new ArrayList<MPlatform>();
        for (int i = 0; i < classNames.length; i++) {
            try {
                String className = classNames[i];
                // A class is created only if its name ends with a key of
                // MPlatformHandlImpl.platformValues. A name matching two keys would be added twice.
                for (Map.Entry<String, MPlatformValue> entry : MPlatformHandlImpl.platformValues.entrySet()) {
                    if (className.endsWith(entry.getKey())) {
                        try {
                            GiantSDKLog.getInstance().d(TAG, "MPlatformReflect:getMPlatformList -- key" + entry.getKey());
                            platforms.add(ReflectUtils.reflect(className).newInstance().get());
                        } catch (Throwable e) {
                            GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList exception" + e.getMessage());
                        }
                    }
                }
            } catch (Throwable e) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList -- exception" + e.getMessage());
                // An error outside the per-class try, such as one raised while walking
                // platformValues, stops the scan and returns the platforms gathered so far.
                break;
            }
        }
        return platforms;
    }

    public static String getPlatformData(String platformName, String key) {
        startPlatformHandlThread();
        return mPlatformHandlThread.loadLocalHashData(platformName, key);
    }

    public static MPlatform[] getPlatformList() {
        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getPlatformList()");
        startPlatformHandlThread();
        return mPlatformHandlThread.getMPlatformArray();
    }

    public static void sortList(ArrayList<MPlatform> platforms) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:sortList()");
        // A null list is only logged and left as it is.
        if (platforms == null) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:sortList -- arrayList null");
        } else {
            Collections.sort(platforms, new Comparator<MPlatform>() {
                public int compare(MPlatform first, MPlatform second) {
                    // Orders by ascending sort id, then by platform id. For example, sort ids 2
                    // and 5 give 2 - 5 = -3, so the first stays ahead. Equal sort ids with
                    // platform ids 13 and 3 give 10, so the one with id 3 comes first.
                    return first.getSortId() != second.getSortId() ? first.getSortId() - second.getSortId() : first.getPlatformId() - second.getPlatformId();
                }
            });
        }
    }

    public static void startPlatformHandlThread() {
        // The field is assigned only after startThread returns, so it never holds an instance on
        // which startThread was not called.
        if (mPlatformHandlThread == null) {
            MPlatformHandlImpl mPlatformHandlImpl = new MPlatformHandlImpl();
            mPlatformHandlImpl.startThread();
            mPlatformHandlThread = mPlatformHandlImpl;
        }
    }

    /**
     * Does nothing if no instance was ever started. Otherwise it stops the thread but keeps the
     * reference, so a later startPlatformHandlThread does not create a new instance.
     */
    public static void stopPlatformHandlThread() {
        if (mPlatformHandlThread == null) {
            return;
        }
        mPlatformHandlThread.stopThread();
    }
}
