package com.quadania.mobileappsdk.sharesdk;

/**
 * Share kinds passed to MShareSDK.doShare. The platforms dispatch on these three; any other value
 * is reported as unsupported (-4).
 */
public class GAShareType {
    public static final int GAShareTypeText = 1;
    public static final int GAShareTypeImage = 2;
    public static final int GAShareTypeWebPage = 3;
}
