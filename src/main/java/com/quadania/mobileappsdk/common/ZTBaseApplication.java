/*
 * Provides an Android application base that fills a static property map from a bundled asset,
 * forwards attachBaseContext to optional plugin classes by reflection, prepares WebView per
 * process and tracks activities. attachBaseContext runs before onCreate, so ztProps is already
 * filled when onCreate sets the singleton instance and registers this object for activity
 * lifecycle callbacks. Two separate registries exist: acList is filled only through addActivity
 * and emptied by clearActivity, while mGameList and appCount are driven by the lifecycle
 * callbacks.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Log;
import android.webkit.WebView;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class ZTBaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static ZTBaseApplication instance;
    /**
     * 当前打开的Activity
     */
    private static List<Activity> acList = new ArrayList<Activity>();
    /**
     * 已启动的Activity
     */
    private static CopyOnWriteArrayList<Activity> mGameList = new CopyOnWriteArrayList<Activity>();
    /**
     * Keys and values copied from the config asset in attachBaseContext; stays empty if the asset
     * is missing or unreadable.
     */
    private static Map<String, String> ztProps = new HashMap<String, String>();
    /**
     * 当前app打开的activity数量
     */
    private int appCount = 0;

    /**
     * @description 获取当前页面Activity的队列
     */
    public static List<Activity> getAcList() {
        return acList;
    }

    /**
     * The started activities that are not destroyed yet.
     */
    public static List<Activity> getGameList() {
        return mGameList;
    }

    private String getGiantProcessName() {
        try {
            // The cmdline entry holds the process name followed by NUL bytes; trim removes them
            // because NUL is below the space character. An empty file makes readLine return null,
            // and the resulting exception is caught and yields null.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String processName = reader.readLine().trim();
            reader.close();
            return processName.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取系统唯一ZTBaseApplication
     */
    public static ZTBaseApplication getInstance() {
        return instance;
    }

    public static Map<String, String> getZtProps() {
        return ztProps;
    }

    /**
     * 添加当前打开的Activity到Activity队列
     *
     * @param activity
     */
    public void addActivity(final Activity activity) {
        // Inserting at index 0 keeps the list newest first, which clearActivity relies on when it
        // finishes activities from the top down.
        if (acList != null && activity != null)
            acList.add(0, activity);
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        InputStream inputStream = null;
        try {
            Properties properties = new Properties();

            // If the asset does not exist, open throws, the catch below logs it, and startup
            // continues with an empty ztProps.
            inputStream = base.getAssets().open("ztsdk_config.properties");

            properties.load(inputStream);
            Enumeration<?> enum_properties = properties.propertyNames();//得到配置的键名
            while (enum_properties.hasMoreElements()) {
                String strKey = (String) enum_properties.nextElement();
                String strValue = properties.getProperty(strKey);
                ztProps.put(strKey, strValue);
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "ZTBaseApplication:loadConfigProperties| Exception" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        try {
            // Each plugin call sits in its own try, so a missing push plugin class does not skip
            // the payment plugin call.
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("attachBaseContext", base);
            Log.d(IZTLibBase.TAG, "PluginUtils:push attachBaseContext");
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "attachBaseContext You Don't Have Push's Plugin:" + e.getMessage());
        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("attachBaseContext", base);
            Log.d(IZTLibBase.TAG, "PluginUtils:PLUGIN_GIANT_PAY attachBaseContext");
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "attachBaseContext You Don't Have Push's Plugin:" + e.getMessage());
        }
    }

    /**
     * 清空当前Activity队列，遇到GupAuthorizeLoginActivity时停止
     */
    public void clearActivity() {
        if (acList != null) {
            // Walks newest to oldest, finishing and removing each entry. For [C,
            // GupAuthorizeLoginActivity, A], C and the login activity are finished and removed,
            // and A is left in the list.
            Iterator<Activity> iterator = acList.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                Log.i(IZTLibBase.TAG, "clearActivity: " + activity.getLocalClassName());
                activity.finish();
                iterator.remove();
                if (activity.getLocalClassName().equals("com.evvenia.gup.ui.GupAuthorizeLoginActivity")) {
                    Log.i(IZTLibBase.TAG, "clearActivity:equals GupAuthorizeLoginActivity");
                    return;
                }
            }
            Log.i(IZTLibBase.TAG, "clearActivity: acList.clear()");
            // Reached only when the login activity was not found; by then the iterator has already
            // removed every entry.
            acList.clear();
        }
    }

    /**
     * 遍历关闭已启动的activity
     */
    public void finishLifeCycleActivity() {
        try {
            if (mGameList.size() > 0) {
                // A copy-on-write list iterates over a snapshot, so entries removed during the
                // loop do not disturb it.
                for (Activity activity : mGameList) {
                    activity.finish();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (activity != null) {
                // Calls finish on the activity that is already being destroyed before it is
                // dropped from mGameList.
                activity.finish();
            }
            if (mGameList != null && mGameList.size() > 0) {
                mGameList.remove(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {


    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An activity is added on its first start only, so the one remove on destroy drops it. The
        // copy-on-write list lets finishLifeCycleActivity iterate while onActivityDestroyed
        // removes entries.
        mGameList.addIfAbsent(activity);
        appCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pairs with the increment in onActivityStarted; activities started before registration in
        // onCreate are not counted, so the value can go below zero.
        appCount--;
    }

    /**
     * 获取当前运行app打开的activity数量
     */
    public int getAppCount() {
        GiantSDKLog.getInstance().i(IZTLibBase.TAG, "ZTBaseApplication:getAppCount|appCount：" + appCount);
        return appCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            String processName = getGiantProcessName();
            Log.d("giant", "onCreate: " + processName);
            if (processName != null) {
                String packageName = getPackageName();
                Log.d("giant", "onCreate packageName: " + packageName);
                String remoteWebProcessName = packageName + ":remoteWeb";
                // In the main process a WebView is created and destroyed once, so the WebView
                // setup work happens during application start; failures there are only printed.
                if (processName.compareTo(packageName) == 0) {
                    Log.e("giant", "onCreate: init 1");

                    try {
                        WebView view = new WebView(this);
                        view.destroy();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else if (remoteWebProcessName.compareTo(processName) == 0) {
                    Log.e("giant", "onCreate: init 2");
                    // Gives the ":remoteWeb" process its own WebView data directory, which must be
                    // set before that process creates any WebView.
                    WebView.setDataDirectorySuffix("giantwebRemote");
                } else {
                    // Any other process name gets no WebView setup but still runs the shared
                    // initialisation below.
                    Log.e("giant", "not equall ");
                }
            }
        } catch (Throwable e) {
            Log.d("giant", "exception " + e.getMessage());
        }

        // Initialisation order matters: getInstance returns null until this point, and lifecycle
        // counting starts only after registration, before ZTBaseUtils receives the application.
        appCount = 0;
        instance = this;
        this.registerActivityLifecycleCallbacks(this);
        ZTBaseUtils.initApplication(this);
    }
}
