/*
 * Fills dataMap with per-event identity and session fields: a timestamp, GAID, a cached app unique
 * id, app id, ad id, channel id, optional user fields from GADCSDKApi, time zone, phone language,
 * and extra channel entries stored as JSON. Stored preferences or API values are used first.
 * Reflective lookups on IZTLibBase, and for the ad id a bundled asset, fill in when those are
 * empty. Each build() clears the map, but appUnid lives in a field and is resolved only once per
 * instance.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCAssetsF2Str;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCJson2Map;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class GADCBasicInfo extends GADCIData {

    /**
     * Resolved lazily on the first build() and reused by later builds of this instance.
     */
    String appUnid;

    @SuppressLint("ApplySharedPref")
    public GADCBasicInfo(Context context) {
        super(context);
    }

    /**
     * Tries IZTLibBase's user info entry "config.ad_id" by reflection; if that gives an empty
     * value it reads td_channel_id from the tdconfig.json asset, and any failure in that second
     * step returns "".
     */
    private String adid() {
        String res = "";
        try {
            Class<?> aClass = Class.forName(IZTLibBase.class.getName());
            Method method = aClass.getMethod("getUserInfo");
            // Passes the Class object as receiver, which reflection ignores when getUserInfo is
            // static.
            Object userInfo = method.invoke(aClass);
            Method get = userInfo.getClass().getMethod("get", String.class);
            res = (String) get.invoke(userInfo, "config.ad_id");
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | NullPointerException e) {
            GADCLog.d(e, "cannot get adid");
        }
        try {
            if (TextUtils.isEmpty(res)) {
                String tconfig = GADCAssetsF2Str.getAssetsFileString("tdconfig.json", context);
                if (!TextUtils.isEmpty(tconfig)) {
                    JSONObject tdConfig = new JSONObject(tconfig);
                    // getString throws when the key is missing; the catch below then turns the
                    // result into "".
                    res = tdConfig.getString("td_channel_id");
                }
            }
        } catch (Exception e) {
            res = "";
        }
        return res;
    }

    /**
     * Returns getPlatform's result unchanged as an Object, or "" if any reflective step fails.
     */
    private Object channelId() {
        Object res = "";
        try {
            Class<?> aClass = Class.forName(IZTLibBase.class.getName());
            Method getInstance = aClass.getMethod("getInstance");
            Object iztLibBase = getInstance.invoke(null);
            Method getPlatform = aClass.getMethod("getPlatform");
            res = getPlatform.invoke(iztLibBase);
        } catch (ClassNotFoundException | NullPointerException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            GADCLog.d(e, "cannot get channelId");
        }
        return res;
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        //1.eventtime & is_gp
        try {
            // Formatted in the device's default time zone with second precision.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = Calendar.getInstance().getTime();
            dataMap.put("eventtime", sdf.format(now));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            String gaid = GADCAppUnid.getGAID(context);
            // An empty or null GAID is stored as "", so the key exists whenever the lookup does
            // not throw.
            dataMap.put("gaid", TextUtils.isEmpty(gaid) ? "" : gaid);
        } catch (Throwable t) {
            GADCLog.d(t, "cannot get gaid");
        }
        if (TextUtils.isEmpty(appUnid)) {
            appUnid = GADCAppUnid.handleStorageAppUnid(context);
        }
        dataMap.put("appunid", appUnid);
        try {
            String is_gp = GADCPreferences.getUserInfo("config.gadc.is_gplay");
            // Only the exact value "1" sets is_gp; anything else leaves the key absent.
            if (!TextUtils.isEmpty(is_gp) && "1".equals(is_gp)) {
                dataMap.put("is_gp", "1");
            }
        } catch (Throwable t) {
        }
        //2.api info
        GADCSDKApi api = GADCSDKApi.instance(context);
        //set appid
        String appid = api.appId;
        // The API's app id wins; the stored preference is used only when it is empty.
        if (TextUtils.isEmpty(appid)) {
            appid = GADCPreferences.getAppId(context);
            dataMap.put("appid", appid);
        } else {
            dataMap.put("appid", appid);
        }
        //set adid & channelid
        String adid = GADCPreferences.getAdId(context);
        String channelId = GADCPreferences.getChannelId(context);
        String openid = api.openid;
        String account = api.account;
        String charid = api.charid;
        String zoneid = api.zoneid;
        String openidtype = api.openidtype;
        String SysLanguage = api.SysLanguage;
        String page = api.page;
        String level = api.level;
        // Stored ad id and channel id take precedence over the reflective lookups.
        if (TextUtils.isEmpty(adid)) {
            dataMap.put("adid", adid());
        } else {
            dataMap.put("adid", adid);
        }
        if (TextUtils.isEmpty(channelId)) {
            dataMap.put("channelid", channelId());
        } else {
            dataMap.put("channelid", channelId);
        }
        //3.optional user fields, only when set
        if (!TextUtils.isEmpty(openid)) {
            dataMap.put("openid", openid);
        }
        if (!TextUtils.isEmpty(account)) {
            dataMap.put("account", account);
        }
        if (!TextUtils.isEmpty(charid)) {
            dataMap.put("charid", charid);
        }
        if (!TextUtils.isEmpty(zoneid)) {
            dataMap.put("zoneid", zoneid);
        }
        if (!TextUtils.isEmpty(SysLanguage)) {
            dataMap.put("SysLanguage", SysLanguage);
        }
        if (!TextUtils.isEmpty(openidtype)) {
            dataMap.put("openidtype", openidtype);
        }
        if (!TextUtils.isEmpty(level)) {
            dataMap.put("level", level);
        }
        if (!TextUtils.isEmpty(page)) {
            dataMap.put("page", page);
        }
        //4.time_zone
        try {
            // daylight=true picks the zone's daylight-saving short name whatever the current date,
            // e.g. "Europe/Berlin,CEST".
            dataMap.put("time_zone", TimeZone.getDefault().getID() + "," + TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //5.deal with Language
        try {
            // LocaleList needs API 24; on older devices the Throwable catch leaves phone_language
            // unset. The value is language-country, e.g. "en-US", or "en-" when the locale has no
            // country.
            Locale locale = LocaleList.getDefault().get(0);
            String currentLanguage = locale.getLanguage() + "-" + locale.getCountry();
            dataMap.put("phone_language",currentLanguage);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // Merged last, so channel JSON entries override any key set above, such as channelid
            // or appid.
            String channelJson = GADCPreferences.getChannelJson(context);
            if (!TextUtils.isEmpty(channelJson)) {
                Map<String, Object> channelEntries = GADCJson2Map.json2MapO(channelJson);
                dataMap.putAll(channelEntries);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return dataMap;
    }
}
