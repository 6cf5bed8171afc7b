package com.quadania.mobileappsdk.webview.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs in the main process and hands the forum page's process ForumAidlInterface.
 */
public class ForumAidlService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ForumAidlInterface(this);
    }
}
