/*
 * Launches the login flow in one of two companion apps, chosen by the request's authFrom: the
 * community values when it equals ZT_COMMUNITY_AUTH_FROM, the gamm values otherwise.
 * startGammClientLoginAuth first checks that the chosen app is installed at or above its minimum
 * version; if not, it opens the download activity through gotoDownload. Otherwise it builds a
 * scheme URI from the request fields and the stored appId, and starts an ACTION_VIEW intent
 * restricted to that app's package and category. setAppId must run before a login for the appId
 * parameter to carry a value.
 */
package com.dorsara.thirdlogin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dorsara.thirdlogin.model.GammBaseReq;
import com.dorsara.thirdlogin.model.GammLoginReq;
import com.dorsara.thirdlogin.ui.GammDownloadActivity;
import com.dorsara.thirdlogin.util.GammLog;
import com.dorsara.thirdlogin.util.GammReflect;

/**
 * 操作类
 *
 */
public class GammOpsManager {

    private String appId;

    /**
     * Created lazily on the first getInstance call without locking and shared afterwards, so an
     * appId set by one caller is seen by all.
     */
    private static GammOpsManager instance;

    private GammOpsManager() {

    }

    public static GammOpsManager getInstance() {
        if (instance == null) {
            instance = new GammOpsManager();
        }
        return instance;
    }

    /**
     * 检查apk版本是否支持
     *
     * @param context
     * @return
     */
    private boolean apkVersionLegal(Context context, GammBaseReq baseReq) {
        // 判断是走第三方登录还是gamm登录
        boolean isComLogin = GammSDKConstants.ZT_COMMUNITY_AUTH_FROM.equals(baseReq.authFrom);
        String packageName = isComLogin ? GammSDKConstants.ZT_COMMUNITY_PACKAGE_NAME : GammSDKConstants.GAMM_PACKAGE_NAME;
        int legalVersion = isComLogin ? GammSDKConstants.ZT_COMMUNITY_MIN_VERSION : GammSDKConstants.GAMM_SUPPORT_MIN_VERSION;

        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String[] parts = packageInfo.versionName.split("\\.");
            // 最低版本的每位数字对应版本名的一段（111即1.1.1），逐段比较各段开头的数字
            String legalDigits = String.valueOf(legalVersion);
            // Examples with minimum 111: "1.2" matches 1, then 2 > 1 returns true; "1.1.0" matches
            // 1 and 1, then 0 < 1 returns false. With minimum 52, "5.10" passes because 10 > 2. A
            // missing segment counts as 0, "3beta" reads as 3, and equality on every digit returns
            // true.
            for (int i = 0; i < legalDigits.length(); i++) {
                String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
                long part = digits.isEmpty() ? 0 : Long.parseLong(digits);
                int legalPart = legalDigits.charAt(i) - '0';
                if (part != legalPart) {
                    return part > legalPart;
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            GammLog.i("apkVersionLegal exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * 获取gamm的版本号
     *
     * @param context
     * @return
     */
    private int getCurVersionName(Context context) {

        int gammVersion = 0;

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            //包名、次版本号
            packageInfo = pm.getPackageInfo(GammSDKConstants.GAMM_PACKAGE_NAME, 0);
            // Dots are removed before parsing, so "1.1.1" becomes 111; a missing package or a
            // non-numeric name leaves 0.
            gammVersion = Integer.parseInt(packageInfo.versionName.replaceAll("\\.", ""));
        } catch (PackageManager.NameNotFoundException | NumberFormatException ignore) {
        }
        GammLog.i("gamm version: " + gammVersion);
        return gammVersion;
    }


    /**
     * 跳转到下载页
     *
     * @param context
     */
    public void gotoDownload(Context context, GammBaseReq baseReq) {
        String url;

        // 判断是走第三方登录还是gamm登录
        boolean isThirdLogin = GammSDKConstants.ZT_COMMUNITY_AUTH_FROM.equals(baseReq.authFrom);
        url = isThirdLogin ? GammSDKConstants.ZT_COMMUNITY_DOWNLOAD_URL : GammSDKConstants.GAMM_DOWNLOAD_URL;

        Intent intent = new Intent(context, GammDownloadActivity.class);
        intent.putExtra(GammIntentKeys.GAMM_DOWNLOAD_URL, url);
        // NEW_TASK lets this start from a non-Activity context, such as the one GammSDKApiImpl
        // passes in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 设置appId
     *
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 启动gamm的用户登录操作
     *
     * @param context
     * @param baseReq
     */
    public void startGammClientLoginAuth(Context context, GammBaseReq baseReq) {

        if (!apkVersionLegal(context, baseReq)) {
            gotoDownload(context, baseReq);
            return;
        }

        // 判断是走第三方登录还是gamm登录
        boolean isThirdLogin = GammSDKConstants.ZT_COMMUNITY_AUTH_FROM.equals(baseReq.authFrom);
        String thirdloginCategory = isThirdLogin ? GammSDKConstants.ZT_COMMUNITY_INTENT_SCHEME_CATEGORY
                : GammSDKConstants.INTENT_SCHEME_CATEGORY;
        String packageName = isThirdLogin ? GammSDKConstants.ZT_COMMUNITY_PACKAGE_NAME : GammSDKConstants.GAMM_PACKAGE_NAME;
        String callScheme = isThirdLogin ? GammSDKConstants.ZT_COMMUNITY_CALL_SCHEME : GammSDKConstants.GAMM_CALL_SCHEME;
        // The cast assumes a login request; any other GammBaseReq subtype throws
        // ClassCastException here.
        GammLoginReq loginReq = (GammLoginReq) baseReq;

        String scheme = callScheme + GammReflect.buildUriQuerys(loginReq);

        // appId is appended as-is; if setAppId was never called, string concatenation writes
        // "null".
        scheme = scheme + "&appId=" + appId;
        GammLog.i("login scheme: " + scheme);

        // With component and selector cleared and the package set, only an activity in the chosen
        // app that declares this category and scheme can receive the intent.
        Intent intent = new Intent();
        intent.addCategory(thirdloginCategory);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Uri data = Uri.parse(scheme);
        intent.setData(data);
        context.startActivity(intent);
    }

}
