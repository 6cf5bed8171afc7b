package com.quadania.mobileappsdk.common;

import android.app.Application;

/**
 * Keeps the Application for the helpers that need a context of their own.
 */
public class ZTBaseUtils {
    private static Application sApplication;

    public static void initApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
