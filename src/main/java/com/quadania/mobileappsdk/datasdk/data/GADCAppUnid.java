package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device and install identifiers. Each getter answers "" when the id cannot be had.
 */
public class GADCAppUnid {

    private static final String KEY_APP_UNID = "appunid";

    /**
     * The Google advertising id, through Play services when the app carries them. Play services
     * refuse the call on the main thread.
     */
    public static String getGAID(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable t) {
            GADCLog.d(t, "cannot get gaid");
        }
        return "";
    }

    /**
     * One id for this install: made on the first call and kept in the preferences for later runs.
     */
    public static String handleStorageAppUnid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(GADCPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        String appUnid = prefs.getString(KEY_APP_UNID, "");
        if (TextUtils.isEmpty(appUnid)) {
            appUnid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_APP_UNID, appUnid).apply();
        }
        return appUnid;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * Needs READ_PHONE_STATE; newer systems refuse it to ordinary apps.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String imei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            GADCLog.d(t, "cannot get imei");
        }
        return "";
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] address = nif.getHardwareAddress();
                if (address == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    sb.append(String.format("%02x:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Throwable t) {
            GADCLog.d(t, "cannot get mac");
        }
        return "";
    }
}
