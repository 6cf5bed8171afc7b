package com.quadania.mobileappsdk.common;

public class ZTGiantCommonUtils {

    /**
     * The activation plugin's logger under this name.
     */
    public static class ZTLog extends com.quadania.mobileappsdk.activeplugin.ZTLog {
    }
}
