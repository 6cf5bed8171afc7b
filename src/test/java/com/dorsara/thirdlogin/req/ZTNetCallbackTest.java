/*
 * Checks how ZTNetCallback sorts one HTTP reply into its callbacks. The answer helper builds a
 * ZTHttpBaseBean from a status, a raw body and an optional token header, and passes it to
 * onSuccess(bean). Every overridden callback appends one line to told, so each test compares the
 * exact calls, in order. The tests cover 2xx bodies of each JSON shape, error statuses with and
 * without a detail, a captcha request, and direct server and network failures.
 */
package com.dorsara.thirdlogin.req;

import static org.junit.Assert.assertEquals;

import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZTNetCallbackTest {
    /**
     * Each callback adds exactly one entry, so a callback that fires twice or never changes the
     * list and fails the whole comparison.
     */
    private final List<String> told = new ArrayList<>();
    private final ZTNetCallback<ZTHttpBaseBean> callback = new ZTNetCallback<ZTHttpBaseBean>() {
        @Override
        public void onSuccess(int code, JSONObject json, String token) {
            told.add(code + " ok " + json + " " + token);
        }

        @Override
        public void onSuccessJsonArray(int code, JSONArray json, String token) {
            told.add(code + " array " + json);
        }

        @Override
        public void onVerification(int code, JSONObject result) {
            told.add(code + " verify");
        }

        @Override
        public void onFailure(int code, String message, JSONObject extra) {
            told.add(code + " fail " + message + " " + extra);
        }

        @Override
        public void onFailure(int code, String message) {
            told.add(code + " fail " + message);
        }

        @Override
        public void onNetErrorResponse(Throwable error) {
            told.add("net " + error.getMessage());
        }
    };

    private void answer(int status, String body, String token) {
        ZTHttpBaseBean bean = new ZTHttpBaseBean();
        bean.errorCode = status;
        bean.rawResponse = body;
        if (token != null) {
            // The token reaches onSuccess only through this header. With no token the third
            // argument prints as "null", as the 204 case expects.
            bean.rawHeaders.put("set-authentication", token);
        }
        callback.onSuccess(bean);
    }

    @Test
    public void successStatuses() {
        answer(200, "{\"a\":1}", "tk");
        answer(201, "[1]", null);
        // A bare JSON string is neither an object nor an array, so even a 200 goes to onFailure
        // with ZTException.SuccessJSONException.
        answer(200, "\"text\"", null);
        // An empty 204 body is handed on as the empty object "{}", not as a failure.
        answer(204, "", null);
        assertEquals(Arrays.asList("200 ok {\"a\":1} tk", "201 array [1]",
                "200 fail " + ZTException.SuccessJSONException, "204 ok {} null"), told);
    }

    @Test
    public void failureStatuses() {
        // On 401 the detail becomes the message and the "extra" object becomes the third argument.
        answer(401, "{\"detail\":\"expired\",\"extra\":{\"k\":1}}", null);
        // On 403, captcha_required true goes to onVerification. With false, the next line falls
        // back to onFailure with the detail.
        answer(403, "{\"captcha_required\":true}", null);
        answer(403, "{\"captcha_required\":false,\"detail\":\"no\"}", null);
        // A 412 body with no detail gets the generic exception text followed by the status in
        // brackets, "(412)".
        answer(412, "{}", null);
        answer(400, "<html>", null);
        // These two are called directly. They end in the two-argument onFailure (no extra printed)
        // and in onNetErrorResponse.
        callback.onServerFailure(502, "bad gateway");
        callback.onNetFailure(new IOException("offline"));
        assertEquals(Arrays.asList("401 fail expired {\"k\":1}", "403 verify", "403 fail no",
                "412 fail " + ZTException.getExceptionStr() + "(412)", "400 fail " + ZTException.JSONException,
                "502 fail bad gateway", "net offline"), told);
    }
}
