package com.dorsara.thirdlogin.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs in the main process and hands the web process MainProAidlInterface.
 */
public class MainProAidlService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new MainProAidlInterface(this);
    }
}
