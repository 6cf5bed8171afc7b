/*
 * Tests whether a package is installed by asking the PackageManager for its info;
 * NameNotFoundException means it is absent.
 */
package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.common.ZTBaseUtils;

public class AppUtils {

    public static boolean isAppInstalled(String packageName) {
        try {
            ZTBaseUtils.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
