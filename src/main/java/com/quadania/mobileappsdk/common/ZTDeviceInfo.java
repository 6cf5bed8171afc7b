package com.quadania.mobileappsdk.common;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;

/**
 * Device ids for the request headers, read through the data SDK with the Application context.
 */
public class ZTDeviceInfo {
    private static final ZTDeviceInfo INSTANCE = new ZTDeviceInfo();

    private ZTDeviceInfo() {
    }

    public static ZTDeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return GADCAppUnid.imei(ZTBaseUtils.getApplication());
    }

    public String getAppMac() {
        return GADCAppUnid.getMac(ZTBaseUtils.getApplication());
    }
}
