package com.evvenia.gup.sharesdk.controller;

import java.util.Map;

/**
 * The configured values of one platform (config keys share.&lt;name&gt;.&lt;key&gt;): MAppID,
 * MAppID_Share, MId (share target type: 1 wx, 2 moments, 3 qq, 4 qzone), MSortId.
 */
public class MPlatformValue {
    private final String mName;
    private final Map<String, String> mValues;

    public MPlatformValue(String name, Map<String, String> values) {
        mName = name;
        mValues = values;
    }

    public String get(String key) {
        return mValues.get(key);
    }

    /**
     * The platform name doShare takes, e.g. "MPlatformWX".
     */
    public String getmName() {
        return mName;
    }

    /**
     * The share app id. Login-only platforms (no MId) keep their package name under MAppID_Share
     * and are no share targets, so they give "".
     */
    public String getmAppID_Share() {
        return mValues.containsKey("MId") ? get("MAppID_Share") : "";
    }

    public int getmId() {
        return Integer.parseInt(get("MId"));
    }

    public int getSortId() {
        return Integer.parseInt(get("MSortId"));
    }
}
