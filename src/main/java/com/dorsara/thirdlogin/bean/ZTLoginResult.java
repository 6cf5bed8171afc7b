/*
 * Models the data object of the login answer as a nested class of four strings; only getters are
 * declared, and the answer's code field has no counterpart here.
 */
package com.dorsara.thirdlogin.bean;

/**
 * The login server's success answer: {"code": 0, "data": {"account", "uid", "accessToken", "token"}}.
 */
public class ZTLoginResult {

    private DataResult data;

    public DataResult getData() {
        return data;
    }

    /**
     * Each getter returns null when its field was never set.
     */
    public static class DataResult {

        private String account;
        private String uid;
        private String accessToken;
        private String token;

        public String getAccount() {
            return account;
        }

        public String getUid() {
            return uid;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getToken() {
            return token;
        }
    }
}
