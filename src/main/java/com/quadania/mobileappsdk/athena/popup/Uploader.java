/*
 * Sends one map of parameters to a collector endpoint as a GET query string on ThreadUtils' CPU
 * pool, and reads back a JSON status. uploadSingleContent checks connectivity, then runs
 * doUploadSingleContent inside a SimpleTask. That method builds the query, installs the SSL socket
 * factory and a host verifier for HTTPS, and parses the response through parseUploadBean into an
 * UploadBean. The boolean outcome it computes is discarded, because doInBackground returns null.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCNetWork;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSSLContext;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSafeHostVerifier;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Uploader {

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private static final String TAG = "Uploader";
    private static final int TIME_OUT = 60 * 1000; // 超时时间
    private static final String CHARSET = "UTF-8"; // 设置编码

    private static final String HOST_CONTENT = "https://collector.example/collect";


    /**
     * When offline, this returns immediately and the content is dropped; nothing is written to a
     * file here.
     */
    public static void uploadSingleContent(final Context context, final Map<String, String> content) {
        if (!GADCNetWork.isConnected(context)) {
            GiantSDKLog.getInstance().i("current network is unconnected, write content into file.");
            return;
        }
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                // The success flag returned here is ignored, so onSuccess runs whether or not the
                // server accepted the content.
                doUploadSingleContent(context, content);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("uploadSingleContent ThreadUtils");
            }
        });
    }

    /**
     * Returns true only when the server answers 200 and a JSON code of 0. Every other path,
     * including exceptions, returns false.
     */
    private static boolean doUploadSingleContent(Context context, Map<String, String> content) {
        StringBuilder postParam = new StringBuilder();
        Iterator<Map.Entry<String, String>> defaultParamsIterator;

        //添加参数
        defaultParamsIterator = content.entrySet().iterator();

        boolean isFirst = true;
        while (defaultParamsIterator.hasNext()) {
            if (isFirst) {
                isFirst = false;
            } else {
                postParam.append("&");
            }
            Map.Entry<String, String> entry = defaultParamsIterator.next();
            String key = entry.getKey();
            postParam.append(key).append("=");
            // Only the values of extra_data and content are percent-encoded. For example,
            // {content="a b", v="1"} gives content=a+b&v=1 in the map's iteration order. Other
            // pairs are appended exactly as given.
            if (key.equals("extra_data") || key.equals("content")) {
                try {
                    String value = URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET);
                    postParam.append(value);
                } catch (UnsupportedEncodingException e) {
                    postParam.append(entry.getValue());
                }
            } else {
                postParam.append(entry.getValue());
            }
        }

        HttpURLConnection urlConnection = null;
        boolean isSuccess = false;
        try {
            // Parameters travel only in the query string of a GET request; no body is sent.
            URL url = new URL(HOST_CONTENT + "?" + postParam.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                // set ssl certification
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                // Without a socket factory the method returns false before connecting; the finally
                // block still disconnects.
                if (sslSocketFactory == null) {
                    GiantSDKLog.getInstance().e("sslSocketFactory is null...");
                    return isSuccess;
                }
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(
                        new GADCSafeHostVerifier(new String[]{"tracker.example", "collector.example"}));
            }
            Log.d(TAG, "doUploadSingleContent: "+url.getPath());
            urlConnection.setReadTimeout(TIME_OUT);//设置超时时间
            urlConnection.setConnectTimeout(TIME_OUT);
            urlConnection.setDoInput(true);  //允许输入
            urlConnection.setDoOutput(false); //不允许输出
            urlConnection.setUseCaches(false);  //不使用Cache
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Charset", CHARSET); //设置编码
            urlConnection.setRequestProperty("Connection", "keep-alive"); //设置连接为长连接
            urlConnection.setRequestProperty("Accept", "*/*"); //设置Accept类型
            urlConnection.setRequestProperty("Content-Type", "text/plain"); //设置Content-Type

            //连接并获取返回数据
            urlConnection.connect();

            int statusCode = urlConnection.getResponseCode();
            // A non-200 status leaves isSuccess false and logs nothing.
            if (statusCode == HttpsURLConnection.HTTP_OK) {
                UploadBean uploadBean = parseUploadBean(urlConnection.getInputStream());
                // A code of 0 is the only outcome that sets isSuccess.
                if (uploadBean.code == 0) {
                    GiantSDKLog.getInstance().i(TAG, "content upload success" + uploadBean.toString());
                    isSuccess = true;
                } else {
                    GiantSDKLog.getInstance().e("content upload success " + uploadBean.msg);
                    return isSuccess;
                }
            }
        } catch (MalformedURLException e) {
            // A malformed URL and any other failure are logged the same way, and the method falls
            // through to return false.
            GiantSDKLog.getInstance().e("upload content error." + e.getMessage());
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("upload content error." + e.getMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return isSuccess;
    }

    /**
     * Holds the collector's numeric code and error text parsed by parseUploadBean.
     */
    private static class UploadBean implements Serializable {
        public int code;
        public String msg;

        public UploadBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "UploadSuccessBean{" + "code=" + code + ", msg='" + msg + '\'' + '}';
        }
    }

    private static UploadBean parseUploadBean(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(sb.toString());
            // optInt yields 0 when "code" is missing, so a JSON body without a code counts as
            // success. The message is read from the "error" key.
            return new UploadBean(jsonObject.optInt("code"), jsonObject.optString("error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that isn't a JSON object becomes code -1, which doUploadSingleContent reports as
        // failure.
        return new UploadBean(-1, "failed");
    }

}
