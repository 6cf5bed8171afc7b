/*
 * Holds the login service endpoint URLs, all built from one base, so changing BASE_URL moves every
 * endpoint together.
 */
package com.dorsara.thirdlogin.req;

public class ZTURLConstans {
    private static final String BASE_URL = "https://login.example";
    public static final String PHONE_AUTH = BASE_URL + "/v1/auth/phone";
    public static final String GAMM_COORDINATE = BASE_URL + "/v1/auth/mt";
    public static final String GAMM_AUTH_DBATOKEN = BASE_URL + "/v1/auth/dba-token";
    public static final String GAMM_SMCD = BASE_URL + "/v1/auth/smcd";
    public static final String GAMM_ACCESS_TOKEN = BASE_URL + "/v1/auth/access-token";
    public static final String GAMM_SEND_MPCODE = BASE_URL + "/v1/common/send-mpcode";
    public static final String GAMM_SEND_VOICE =  BASE_URL + "/v1/common/send-voice";
    public static final String GAMM_QUERY =  BASE_URL + "/v1/common/info-phone";

    public static final String GAMM_ACCOUNT = BASE_URL + "/v1/auth/account";
    public static final String GAMM_THIRD = BASE_URL + "/v1/auth/3rd";

    /**
     * String keys used for bundle extras.
     */
    public static class BundleKey {
        public static String ACCOUNT = "account";
        public static String DBTOKEN = "dbtoken";
    }

}
