package com.dorsara.thirdlogin;

/**
 * gamm sdk所用到的常量值
 *
 */
public class GammSDKConstants {

    /**
     * gamm app 支持的最低版本号（去掉"."后的数字）
     */
    public static final int GAMM_SUPPORT_MIN_VERSION = 111;

    /**
     * 砖石社区精简版支持的最低版本号（去掉"."后的数字）
     */
    public static final int ZT_COMMUNITY_MIN_VERSION = 52;

    /**
     * gamm app包名
     */
    public static final String GAMM_PACKAGE_NAME = "com.dorsara.mobile";

    /**
     * gamm 下载地址
     */
    public static final String GAMM_DOWNLOAD_URL = "http://app-download.example";

    /**
     * 砖石社区精简版包名
     */
    public static final String ZT_COMMUNITY_PACKAGE_NAME = "com.quadania.ztcommunity";

    /**
     * 砖石社区精简版下载地址
     */
    public static final String ZT_COMMUNITY_DOWNLOAD_URL = "https://community.example/";

    /**
     * Intent scheme 通信白名单
     */
    public static final String INTENT_SCHEME_CATEGORY = "com.dorsara.thirdlogin.category.SAFEGUARD";

    /**
     * 砖石社区精简版
     */
    public static final String ZT_COMMUNITY_INTENT_SCHEME_CATEGORY = "com.ztc.thirdlogin.category.SAFEGUARD";

    /**
     * 当前sdk的包名
     */
    public static final String SDK_PACKAGE_NAME = "com.dorsara.thirdlogin";

    /**
     * scheme
     */
    public static final String GAMM_CALL_SCHEME = "gamm://thirdlogin";

    /**
     * 砖石社区精简版
     */
    public static final String ZT_COMMUNITY_CALL_SCHEME = "ztc://thirdlogin";

    /**
     * 标识来自gamm app的登录
     */
    public static final String GAMM_AUTH_FROM = "13";

    /**
     * 标识来自砖石社区精简版
     */
    public static final String ZT_COMMUNITY_AUTH_FROM = "18";

}
