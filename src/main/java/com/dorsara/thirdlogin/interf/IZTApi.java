/*
 * Declares the login-related operations that ZTApiImpl implements. Every method returns void, so
 * callers receive results only through the callbacks the implementation fires.
 */
package com.dorsara.thirdlogin.interf;

import java.util.Map;

public interface IZTApi {
    void thirdLoginApi(int loginType, String mskey);
    void accountPwdLogin(Map<String,String> map);
    void coordinateLogin(Map<String,String> map);
    void mobileLogin(Map<String,String> map);
    void sendMobileCode(String mobile,Map<String,String> map);
    void queryFromPhone(Map<String,String> map);
    void phoneAuth(Map<String,String> map);
    void realAuthName();
    void refreshAccessToken();
    void dbToken(String json);
}
