package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Builds platform objects by reflection and keeps one shared MPlatformHandlImpl, created lazily,
 * behind static helpers.
 */
public class MPlatformReflect {
    private static final String CLASSTAG = "MPlatformReflect";
    private static final String TAG = "GiantSDKSocialBase";
    private static MPlatformHandlImpl mPlatformHandlThread;

    public static ArrayList<MPlatform> getAfterSortList() {
        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getAfterSortList()");
        ArrayList<MPlatform> mPlatformList = getMPlatformList();
        // The list is sorted in place and the same list is returned.
        sortList(mPlatformList);
        return mPlatformList;
    }

    public static MPlatform getMPlatform(String str) {
        startPlatformHandlThread();
        return mPlatformHandlThread.getMPlatform(str);
    }

    private static ArrayList<MPlatform> getMPlatformList() {
        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList()");
        // The bound of the loop below is 15, the length of this array, so a name added here is
        // reached only if that bound is raised too.
        String[] strArr = {"com.evvenia.gup.sharesdk.wx.MPlatformWX", "com.evvenia.gup.sharesdk.wx.MPlatformWXMoments", "com.evvenia.gup.sharesdk.qq.MPlatformQQ", "com.evvenia.gup.sharesdk.qq.MPlatformQzone", "com.evvenia.gup.sharesdk.gp.MPlatformGP", "com.evvenia.gup.sharesdk.fb.MPlatformFB", "com.evvenia.gup.sharesdk.wb.MPlatformWB", "com.evvenia.gup.sharesdk.line.MPlatformLINE", "com.evvenia.gup.sharesdk.ins.MPlatformINS", "com.evvenia.gup.sharesdk.gamm.MPlatformGamm", "com.evvenia.gup.sharesdk.tt.MPlatformTT", "com.evvenia.gup.sharesdk.wework.MPlatformWW", "com.evvenia.gup.sharesdk.douyin.MPlatformDY", "com.evvenia.gup.sharesdk.taptap.MPlatformTapTap", "com.evvenia.gup.sharesdk.ztcommunity.MPlatformZTCommunity"};
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < 15; i++) {
            try {
                String str = strArr[i];
                // A class is created only if its name ends with a key of
                // MPlatformHandlImpl.mapHashMap. A name matching two keys would be added twice.
                for (Map.Entry entry : MPlatformHandlImpl.mapHashMap.entrySet()) {
                    if (str.endsWith((String) entry.getKey())) {
                        // A class that cannot be loaded or built is logged and skipped, and the
                        // loop goes on to the next key and name.
                        try {
                            GiantSDKLog.getInstance().d(TAG, "MPlatformReflect:getMPlatformList -- key" + (String) entry.getKey());
                            arrayList.add(ReflectUtils.reflect(str).newInstance().get());
                        } catch (Throwable th) {
                            GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList exception" + th.getMessage());
                        }
                    }
                }
            } catch (Throwable th2) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList -- exception" + th2.getMessage());
                // Any other failure stops the scan. The platforms gathered so far are still
                // returned.
                break;
            }
        }
        return arrayList;
    }

    public static String getPlatformData(String str, String str2) {
        startPlatformHandlThread();
        return mPlatformHandlThread.loadLocalHashData(str, str2);
    }

    public static MPlatform[] getPlatformList() {
        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getPlatformList()");
        startPlatformHandlThread();
        return mPlatformHandlThread.getMPlatformArray();
    }

    public static void sortList(ArrayList<MPlatform> arrayList) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:sortList()");
        // A null list is only logged and nothing is thrown.
        if (arrayList == null) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:sortList -- arrayList null");
        } else {
            // Ascending by getSortId, with ties broken by getPlatformId.
            Collections.sort(arrayList, new Comparator<MPlatform>() {
                public int compare(MPlatform mPlatform, MPlatform mPlatform2) {
                    return mPlatform.getSortId() != mPlatform2.getSortId() ? mPlatform.getSortId() - mPlatform2.getSortId() : mPlatform.getPlatformId() - mPlatform2.getPlatformId();
                }
            });
        }
    }

    public static void startPlatformHandlThread() {
        // The handler is created and started once and reused by every later call.
        if (mPlatformHandlThread == null) {
            MPlatformHandlImpl mPlatformHandlImpl = new MPlatformHandlImpl();
            mPlatformHandlImpl.startThread();
            mPlatformHandlThread = mPlatformHandlImpl;
        }
    }

    /**
     * The reference is kept after stopping, so startPlatformHandlThread will not create or start a
     * new handler.
     */
    public static void stopPlatformHandlThread() {
        if (mPlatformHandlThread == null) {
            return;
        }
        mPlatformHandlThread.stopThread();
    }
}
