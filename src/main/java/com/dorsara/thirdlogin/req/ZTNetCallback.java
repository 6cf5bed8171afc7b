/*
 * Turns the base SDK's asynchronous HTTP results into typed hooks for subclasses. The bean-based
 * onSuccess dispatches on the HTTP status. For 200 or 201 it parses the body and passes it, with
 * the Set-Authentication header value, to onSuccess or onSuccessJsonArray. For 204 it passes an
 * empty object. For any other status it parses the error JSON and routes to onVerification, the
 * three-argument onFailure or the two-argument onFailure. Network failures reach
 * onNetErrorResponse, and server failures reach the two-argument onFailure, each after the
 * superclass has handled them. Subclasses must implement onSuccess(int, JSONObject, String) and
 * onFailure(int, String); every other hook is empty by default.
 */
package com.dorsara.thirdlogin.req;

import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.HttpURLConnection;

public abstract class ZTNetCallback<T extends ZTHttpBaseBean> extends ZTDefaultAsynCallback {


    /**
     * token is the Set-Authentication response header for 200 or 201, and null for 204.
     */
    public abstract void onSuccess(int code, JSONObject json, String token);

    /**
     * Receives a body whose top-level value is a JSON array; the empty default means subclasses
     * that don't override it get nothing for array bodies.
     */
    public void onSuccessJsonArray(int code, JSONArray jsonArray, String token) {

    }

    /**
     * 失败预留扩展
     *
     * @param code
     * @param result
     */
    public void onVerification(int code, JSONObject result) {

    }


    /**
     * 失败预留扩展
     *
     * @param code
     * @param message
     * @param extra
     */
    public void onFailure(int code, String message, JSONObject extra) {

    }

    /**
     * Receives non-2xx outcomes that aren't routed to the other hooks, plus body parse errors and
     * every onServerFailure call.
     */
    public abstract void onFailure(int code, String message);


    public void onNetErrorResponse(Throwable error) {
    }

    @Override
    public void onSuccess(ZTHttpBaseBean baseBean) {
        JSONObject resultJson = null;
        // Set once a 2xx body has been read, so a callback that throws is not also reported as a
        // failure.
        boolean read = false;

        int errorCode = baseBean.errorCode;
        String responseData = baseBean.rawResponse;
        String msg = baseBean.errorMsg;
        try {
            if (errorCode == HttpURLConnection.HTTP_OK || errorCode == HttpURLConnection.HTTP_CREATED) {
                // nextValue returns whatever type the body begins with, so "[1,2]" yields a
                // JSONArray, while a bare string or number falls to the else branch.
                Object value = new JSONTokener(responseData).nextValue();
                String authorization = baseBean.rawHeaders.get("Set-Authentication");
                // Set only after parsing and the header lookup succeed, so a malformed body still
                // ends in onFailure with ZTException.JSONException.
                read = true;
                if (value instanceof JSONObject) {
                    onSuccess(errorCode, (JSONObject) value, authorization);
                } else if (value instanceof JSONArray) {
                    onSuccessJsonArray(errorCode, (JSONArray) value, authorization);
                } else {
                    onFailure(errorCode, ZTException.SuccessJSONException);
                }
            } else if (HttpURLConnection.HTTP_NO_CONTENT == baseBean.errorCode) {
                // A 204 carries no body, so an empty object and a null token are passed.
                resultJson = new JSONObject();
                read = true;
                onSuccess(errorCode, resultJson, null);
            } else {
                // Error bodies must be JSON objects; a non-JSON body throws here with read still
                // false, so the catch reports JSONException.
                resultJson = new JSONObject(responseData);
                // A 403 whose captcha_required is true goes only to onVerification and never
                // reaches onFailure.
                if (errorCode == HttpURLConnection.HTTP_FORBIDDEN &&
                        resultJson.has("captcha_required") &&
                        resultJson.optBoolean("captcha_required")) {
                    onVerification(errorCode, resultJson);
                } else if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED &&
                        resultJson.has("detail") &&
                        resultJson.has("extra")) {
                    // The three-argument onFailure is empty by default, so a subclass that doesn't
                    // override it receives nothing for this 401 case.
                    onFailure(errorCode, ZTException.ServerFail(resultJson.getString("detail"), errorCode), resultJson.getJSONObject("extra"));
                } else {
                    // For 412, detail stays null when the body has no "detail" key, which is the
                    // same result as the final else branch.
                    if (errorCode == HttpURLConnection.HTTP_PRECON_FAILED) {
                        String detail = null;
                        if (resultJson.has("detail")) {
                            detail = resultJson.getString("detail");
                        }
                        onFailure(errorCode, ZTException.ServerFail(detail, errorCode));
                    } else if (resultJson.has("detail")) {
                        onFailure(errorCode, ZTException.ServerFail(resultJson.getString("detail"), errorCode));
                    } else {
                        onFailure(errorCode, ZTException.ServerFail(null, errorCode));
                    }
                }
                // If a hook above throws, this log is skipped, and because read is still false the
                // catch also calls onFailure with JSONException.
                GiantSDKLog.getInstance().e("callback_failure" + "errorMsg = " + msg + ", errorJson = " + resultJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!read) {
                onFailure(errorCode, ZTException.JSONException);
            }
            GiantSDKLog.getInstance().e("callback_success_exception" + "exception = " + e.toString());
        }
    }


    @Override
    public void onNetFailure(Throwable error) {
        // The superclass handles the error first, then the subclass hook runs.
        super.onNetFailure(error);
        onNetErrorResponse(error);
    }

    @Override
    public void onServerFailure(int statusCode, String errorMsg) {
        super.onServerFailure(statusCode, errorMsg);
        onFailure(statusCode, errorMsg);
    }
}
