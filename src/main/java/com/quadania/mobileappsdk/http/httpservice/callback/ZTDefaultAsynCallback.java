package com.quadania.mobileappsdk.http.httpservice.callback;

import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Results of ZTHttpService.enqueue, on the main thread: any answer below 500 goes to onSuccess,
 * 500 and above to onServerFailure, no answer to onNetFailure. The defaults only log.
 */
public class ZTDefaultAsynCallback {
    private static final String TAG = "ZTHttpService";

    public void onSuccess(ZTHttpBaseBean baseBean) {
        GiantSDKLog.getInstance().d(TAG, "onSuccess: status=" + baseBean.errorCode);
    }

    public void onServerFailure(int statusCode, String errorMsg) {
        GiantSDKLog.getInstance().e(TAG, "onServerFailure: status=" + statusCode + ", body=" + errorMsg);
    }

    public void onNetFailure(Throwable error) {
        GiantSDKLog.getInstance().e(TAG, "onNetFailure: " + error);
    }
}
