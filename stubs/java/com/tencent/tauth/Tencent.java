/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent), plain: login and share
 * start the QQ app's activity for a result, and onActivityResultData reads that result back.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The QQ app's package. */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    /** The requests sent to the QQ app; each carries EXTRA_APP_ID and the caller's params. */
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.action.SHARE_TO_QZONE";
    public static final String ACTION_PUBLISH_TO_QZONE = "com.tencent.tauth.action.PUBLISH_TO_QZONE";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";

    /** The QQ app's result: JSON text (login: access_token, openid), or an error code. */
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** Null when no app id is given. */
    public static Tencent createInstance(String appId, Context context) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return new Tencent(appId);
    }

    /** True only when the QQ app is installed. */
    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString(EXTRA_SCOPE, scope);
        startQQ(activity, ACTION_LOGIN, params, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, ACTION_SHARE_TO_QQ, params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, ACTION_SHARE_TO_QZONE, params, REQUEST_QZONE_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, ACTION_PUBLISH_TO_QZONE, params, REQUEST_QZONE_SHARE, listener);
    }

    /** Nothing is held between requests. */
    public void releaseResource() {
    }

    /**
     * Not RESULT_OK or no intent: onCancel. KEY_ERROR_CODE other than 0: onError with it.
     * Otherwise KEY_RESPONSE parsed: onComplete(JSONObject); missing or not JSON: onError(-4).
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return;
        }
        int errorCode = data.getIntExtra(KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
            return;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onError(new UiError(-4, "no response", null));
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
    }

    // Shares may be asked for from a worker thread; the QQ app is started on the UI thread.
    private void startQQ(final Activity activity, String action, Bundle params, final int requestCode,
            final IUiListener listener) {
        final Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtra(EXTRA_APP_ID, appId);
        if (params != null) {
            intent.putExtras(params);
        }
        activity.runOnUiThread(() -> {
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                listener.onError(new UiError(-1, "QQ not found", e.getMessage()));
            }
        });
    }
}
