/*
 * startThread groups the share.* config entries by platform name into the static platformValues,
 * then takes the sorted platform list from MPlatformReflect. getMPlatform and getMPlatformArray
 * read that list, and stopThread calls onDestroy on each platform in it. platformValues is
 * replaced on every startThread, so MPlatform.getmPlatformValue sees the latest load. Until
 * startThread runs, the list is empty.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the configured platforms from ztsdk_config.properties (keys share.&lt;name&gt;.&lt;key&gt;)
 * and keeps one instance of each. No worker thread: the platforms hold Handlers, so they are built
 * on the caller's (main) thread.
 */
public class MPlatformHandlImpl {
    private static final String TAG = "GiantSDKSocialBase";
    private static final String PREFIX = "share.";
    /**
     * Platform name (the class name suffix MPlatformReflect matches) -> its values.
     */
    public static HashMap<String, MPlatformValue> platformValues = new HashMap<String, MPlatformValue>();
    private ArrayList<MPlatform> mPlatforms = new ArrayList<MPlatform>();

    public void startThread() {
        HashMap<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();
        for (Map.Entry<String, String> entry : ZTBaseApplication.getZtProps().entrySet()) {
            String key = entry.getKey();
            // The search starts past the prefix, so it finds the dot after the platform name. For
            // "share.MPlatformWX.MAppID", dot is 17, which gives the name "MPlatformWX" and the
            // key "MAppID". A key with no second dot gives -1 and is skipped.
            int dot = key.indexOf('.', PREFIX.length());
            // e.g. share.MPlatformWX.MAppID
            if (!key.startsWith(PREFIX) || dot < 0) {
                continue;
            }
            String name = key.substring(PREFIX.length(), dot);
            if (!values.containsKey(name)) {
                values.put(name, new HashMap<String, String>());
            }
            values.get(name).put(key.substring(dot + 1), entry.getValue());
        }
        // Cleared before refilling so that platforms removed from the config do not linger from an
        // earlier load.
        platformValues.clear();
        for (Map.Entry<String, Map<String, String>> entry : values.entrySet()) {
            platformValues.put(entry.getKey(), new MPlatformValue(entry.getKey(), entry.getValue()));
        }
        GiantSDKLog.getInstance().i(TAG, "MPlatformHandlImpl:startThread platforms " + platformValues.keySet());
        // Runs only after platformValues is filled, since MPlatform.getSortId reads each sort id
        // from there.
        mPlatforms = MPlatformReflect.getAfterSortList();
    }

    public void stopThread() {
        for (MPlatform platform : mPlatforms) {
            platform.onDestroy();
        }
    }

    public MPlatform getMPlatform(String name) {
        for (MPlatform platform : mPlatforms) {
            if (platform.getPlatformName().equals(name)) {
                return platform;
            }
        }
        // null when no loaded platform has that name, and always null before startThread.
        return null;
    }

    public String loadLocalHashData(String platform, String key) {
        MPlatformValue value = platformValues.get(platform);
        return value == null ? null : value.get(key);
    }

    public MPlatform[] getMPlatformArray() {
        return mPlatforms.toArray(new MPlatform[0]);
    }
}
