/*
 * Records the device's build and runtime properties into dataMap: Build fields, android id, the
 * supported ABI list, root and debug flags, an emulator flag, SDK level and the WebView user
 * agent. Unlike the other collectors, build() does not clear the map. Once android_id is present,
 * later calls return the existing map after only ensuring b_model. The emulator flag comes from a
 * reflective Build.IS_EMULATOR read, with isEmulator()'s heuristics as the fallback.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class GADCBuild extends GADCIData {

    public GADCBuild(Context context) {
        super(context);
    }

    /**
     * Any exception from the lookup yields "".
     */
    public String getAndroidId() {
        String androidId = "";
        try {
            androidId = GADCAppUnid.getAndroidID(context);
        } catch (Exception e) {
        }
        return androidId;
    }

    /**
     * Returns true as soon as any heuristic matches. The "unknown" serial test is limited to pre-O
     * levels because Build.SERIAL was deprecated at O. This can throw, for example on a null
     * operator name; the caller then leaves b_isemulator unset.
     */
    private boolean isEmulator() {
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.equalsIgnoreCase("unknown")
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown"))
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.equalsIgnoreCase("google_sdk")
                || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")) {
            return true;// 模拟器
        }
        return false;// 真实设备
    }

    @Override
    public GADCHashMap build() {
        /*
         * android_id	str		主动获取android_id ，获取不到再保存为空
            b_abi	str		获取	
            b_abi2	str		获取	
            b_board	str		获取	
            b_brand	str		获取	
            b_device	str		获取	
            b_display	str		获取	
            b_fingering	str		获取	
            b_host	str		获取	
            b_id	str		获取	
            b_manu	str		获取	
            b_model	str		主动获取Build.MODEL	传入model名称	str
            b_product	str		获取	
            b_radio	str		获取	
            b_serial	str		获取	
            b_tags	str		获取	
            b_time	str		获取	
            b_sup_abis	str		获取	
            b_isdebug	bool		主动判断是否debug模式  1|0		
            b_isemulator	bool		主动判断是否为模拟器		
            b_version_os	str		主动获取
            b_type	str		主动获取
            os int		2：Android
            is_root int		0：非root，1：rooting

         * */
        try {
            // A non-empty b_model already in the map is kept; otherwise Build.MODEL is used.
            if (!dataMap.containsKey("b_model") || TextUtils.isEmpty(dataMap.get("b_model").toString())) {
                dataMap.put("b_model", Build.MODEL);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        // The presence of android_id, even as "", marks the map as already filled, so the
        // remaining fields are gathered once per instance.
        if(dataMap.containsKey("android_id")){
            return dataMap;
        }
        dataMap.put("android_id", getAndroidId());
        dataMap.put("b_board", Build.BOARD);
        dataMap.put("os", 2);
        dataMap.put("b_brand", Build.BRAND);
        dataMap.put("b_abi", Build.CPU_ABI);
        dataMap.put("b_abi2", Build.CPU_ABI2);
        // Joined with commas and the trailing one trimmed, e.g. {"arm64-v8a","armeabi-v7a"}
        // becomes "arm64-v8a,armeabi-v7a".
        String[] supAbis = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        for (String item : supAbis) {
            sb.append(item).append(",");
        }
        dataMap.put("b_sup_abis", sb.toString().substring(0, sb.toString().length() - 1));
        dataMap.put("b_device", Build.DEVICE);
        dataMap.put("b_display", Build.DISPLAY);
        dataMap.put("b_fingering", Build.FINGERPRINT);
        dataMap.put("b_host", Build.HOST);
        dataMap.put("is_root", GADCRootUtil.isDeviceRooted() ? 1 : 0);
        dataMap.put("b_id", Build.ID);
        dataMap.put("b_manu", Build.MANUFACTURER);
        dataMap.put("b_product", Build.PRODUCT);
        dataMap.put("b_radio", Build.getRadioVersion());
        // The serial is left out when the is_gplay user-info flag is "1".
        String is_gp = GADCPreferences.getUserInfo("config.gadc.is_gplay");
        if (TextUtils.isEmpty(is_gp) || !"1".equals(is_gp)) {
            dataMap.put("b_serial", Build.SERIAL);
        }
        dataMap.put("b_tags", Build.TAGS);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Build.TIME is epoch milliseconds, rendered as 14 digits in the device's local time zone.
        dataMap.put("b_time", simpleDateFormat.format(Build.TIME));
        try {
            if (context.getApplicationInfo() != null) {
                // 1 when the app is built debuggable, else 0; the key is absent if application
                // info is unavailable or throws.
                dataMap.put("b_isdebug", ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) ? 1 : 0);
            }
        } catch (Throwable e) {
        }
        try {
            // getField finds only public fields; if IS_EMULATOR is missing or unreadable, the
            // catch falls back to the heuristics.
            Field field = Build.class.getField("IS_EMULATOR");
            field.setAccessible(true);
            boolean isEmulator = field.getBoolean(Build.class);
            dataMap.put("b_isemulator", isEmulator ? 1 : 0);
        } catch (Throwable e) {
            try {
                boolean emulator = isEmulator();
                dataMap.put("b_isemulator",emulator?1:0);
            }catch (Throwable t){

            }
        }
        // Stored as a string, e.g. "33".
        dataMap.put("b_version_os", Build.VERSION.SDK_INT + "");
        dataMap.put("b_type", Build.TYPE);
        try {
            // Any failure, such as no WebView being available, leaves the ua key unset.
            String ua = WebSettings.getDefaultUserAgent(context);
            dataMap.put("ua",ua);
        }catch (Throwable t){

        }
        return dataMap;
    }
}
