package com.quadania.mobileappsdk.datasdk.api;

import android.content.Context;

/**
 * What the game tells the data SDK about the player and the page; the collectors read these
 * fields. Empty fields are left out of the collected data.
 */
public class GADCSDKApi {

    private static volatile GADCSDKApi instance;

    public String appId;
    public String openid;
    public String account;
    public String charid;
    public String zoneid;
    public String openidtype;
    public String SysLanguage;
    public String page;
    public String level;

    /** Collection switches; null means the defaults (no GPS). */
    public Config config;

    public static GADCSDKApi instance(Context context) {
        if (instance == null) {
            synchronized (GADCSDKApi.class) {
                if (instance == null) {
                    instance = new GADCSDKApi();
                }
            }
        }
        return instance;
    }

    public static class Config {

        private final boolean collectGPS;

        public Config(boolean collectGPS) {
            this.collectGPS = collectGPS;
        }

        public boolean isCollectGPS() {
            return collectGPS;
        }
    }
}
