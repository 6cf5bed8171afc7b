/*
 * Builds the HTTP headers and device identifiers that the login requests send. requestHeader
 * assembles X-Client-Info from getClientInfo, plus Accept, X-GAME-ID, Host, an optional
 * Authentication token and X-Lang. requestConvertHeader reuses that map and replaces only Host.
 * getClientInfo combines getDeviceUid, the Android release, the cleaned model string from
 * getDeviceType and the MAC into hand-built JSON text. getDeviceUid and requestHeader both depend
 * on the context held by IZTLibBase.
 */
package com.dorsara.thirdlogin.req;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class ZTRequest {
    /**
     * Joined with uuidFileName to form the file path that getUUID reads and writes.
     */
    public static final String UUIDPATH = "/giant/uuid/";
    public static final String uuidFileName = "uuid.txt";
    public static int CHANNEL_LOGIN = 1;
    /**
     * Read once when the class loads.
     */
    private static String OS_VERSION = Build.VERSION.RELEASE;

    /**
     * Values are appended verbatim; only the model goes through getDeviceType's character cleanup.
     */
    public static String getClientInfo() {
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{\"sdk_version\" : \"1.2.1\",");
        jsonBuilder.append(" \"device_udid\" : \"").append(getDeviceUid())
                .append("\",");
        jsonBuilder.append("  \"os_version\" : \"").append("android/")
                .append(OS_VERSION).append("\",");
        jsonBuilder.append("  \"device_type\" : \"").append(getDeviceType())
                .append("\",");
        jsonBuilder.append("\"mac\":\"").
                append(ZTDeviceInfo.getInstance().getAppMac()).
                append("\"");
        jsonBuilder.append("}");
        return jsonBuilder.toString();
    }

    /**
     * Each source is tried only while the previous result is empty, and an exception is printed
     * and treated as empty; the order is device id, then MAC, then the GAID lookup.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = ZTDeviceInfo.getInstance().getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = ZTDeviceInfo.getInstance().getAppMac();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            try {
                // The class is found by name at runtime, so if it is absent the throw is caught
                // and the empty id is returned.
                return ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCAppUnid")
                        .method("getGAID", context).get();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    /**
     * Returns "" when the model is empty or any step throws.
     */
    private static String getDeviceType() {
        String phoneMode = Build.MODEL;
        StringBuilder builder = null;
        try {
            if (TextUtils.isEmpty(phoneMode)) {
                return "";
            }
            //转义特殊字符
            String linkStr = Pattern.compile(
                    "[^a-zA-Z0-9_\\u4e00-\\u9fa5\\s][^`~!@#$%^&*()_+-=[]{}\\|;:'\"<,>.?/]]")
                    .matcher(phoneMode).replaceAll("").trim();

            builder = new StringBuilder();
            for (int i = 0; i < linkStr.length(); i++) {
                char c = linkStr.charAt(i);
                if (c > 31 && c < 127) {
                    builder.append(c);
                } else {
                    builder.append(String.format("\\u%04x", (int) c));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return builder.toString();
    }

    /**
     * The fixed default survives only when there is no context or the lookup throws; getDeviceId
     * itself may still return "".
     */
    private static String getDeviceUid() {
        String deviceUid = "000000000000000"; // 默认填写的固定的设备唯一标识
        Context context;
        try {
            context = IZTLibBase.getInstance().getContext();
            if (context != null) {
                deviceUid = getDeviceId(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceUid;
    }

    /**
     * Lookup order is shared prefs, then the file, then a new random UUID that is written to both;
     * a value found in the file is not copied into prefs.
     */
    public static String getUUID(Context context) {
        String uuid = ZTSharedPrefs.getString(context, "UUID");
        try {
            if (TextUtils.isEmpty(uuid)) {
                uuid = ZTGiantTools.readFromSDCard(UUIDPATH + uuidFileName);
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    ZTGiantTools.writeTOSDCard(UUIDPATH, uuidFileName, uuid);
                    ZTSharedPrefs.putPair(context, "UUID", uuid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one after a new UUID was generated, replaces the result
            // with the fixed fallback.
            uuid = "000000000000000";
        }
        return uuid;
    }

    public static Map<String, Object> requestConvertHeader(String token) {
        // put overwrites the existing Host key, so every other header stays the same as in
        // requestHeader.
        Map<String, Object> headMap = requestHeader(token);
        try {
            headMap.put("Host", "channel.sdk.example");
        } catch (Exception e) {
        }
        return headMap;
    }

    public static Map<String, Object> requestHeader(String token) {
        Map<String, Object> headMap = new HashMap<>();
        headMap.put("X-Client-Info", getClientInfo());
        headMap.put("Accept", "application/json");
        String gameId = "";
        // The game id from user info wins; otherwise the "game_id" value from shared prefs is
        // used.
        if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
            gameId = IZTLibBase.getUserInfo().get("game_id");
        } else {
            Log.e("giant", "getUserinfo null or gameId null from share");
            gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        }
        Log.d("giant", "gameId = " + gameId);
        headMap.put("X-GAME-ID", gameId);
        headMap.put("Host", "passport-api.sdk.example");
        // The header is left out when the token is null or empty.
        if (!TextUtils.isEmpty(token))
            headMap.put("Authentication", token);
        try {
            String language = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "evvenia_base_Language");
            // Only an exact "en-US" selects English; any other value, a missing one or an
            // exception gives zh-CN.
            if ("en-US".equals(language)) {
                headMap.put("X-Lang", "en-US");
            } else {
                headMap.put("X-Lang", "zh-CN");
            }
        } catch (Exception e) {
            e.printStackTrace();
            headMap.put("X-Lang", "zh-CN");
        }
        return headMap;
    }
}
