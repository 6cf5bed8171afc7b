/*
 * Fetches a per-game resource manifest, downloads and unpacks each listed act's zip archive into
 * the app cache, and publishes each act's URL-to-file table in the shared map mMap, which
 * WebViewCacheInterceptor reads to serve those files locally. dowloadFileBySubThread must run
 * first, because every cache path helper reads the Context it stores through a weak reference.
 * resourcesParse drives the flow on an IO thread. For each act it checks a marker file named by
 * the act's md5. If the marker is missing, it downloads the archive, unzips it on the CPU pool and
 * parses res_map.json from a listener callback; otherwise it parses the existing map directly. A
 * separate path sends a map of parameters as a GET query string to a collector endpoint and reads
 * a JSON status code back.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.athena.bean.AthenaAct;
import com.quadania.mobileappsdk.athena.bean.AthenaAct.Act;
import com.quadania.mobileappsdk.athena.utils.ZipUtils;
import com.quadania.mobileappsdk.datasdk.internal.GADCNetWork;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSSLContext;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSafeHostVerifier;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.FileIOUtils;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AthenaNetRes {

    private static final String TAG = "athena";

    private static final int TIME_OUT = 60 * 1000; // 超时时间

    private static final String CHARSET = "UTF-8"; // 设置编码


    /**
     * Template whose single %s is filled with the game id in resourcesParse to locate that game's
     * resources.json manifest.
     */
    private static final String ATHENA_DOWNLOAD_URL = "https://updates.example/upload/prod/%s/base_res/resources.json";

    private static final String HOST_CONTENT = "https://collector.example/collect";

    /**
     * Held weakly so this static class does not keep the Context alive; getAthenaCache resolves it
     * on every path lookup.
     */
    private static WeakReference<Context> mContextWeak;

    /**
     * Act id mapped to that act's res_map.json contents, which map a request URL to a file name
     * inside the act's cache directory. Written from IO and unzip callback threads and read by the
     * WebView interceptor, hence a concurrent map.
     */
    public static Map<String, Map<String, String>> mMap = new ConcurrentHashMap<>();


    public static void dowloadFileBySubThread(Context context, String gameId) {
        Log.d(TAG, "dowloadFileBySubThread: " + gameId);
        // Stored before the task is queued, so cache paths resolve once resourcesParse starts.
        mContextWeak = new WeakReference<Context>(context);
        ThreadUtils.getIoPool().execute(new Runnable() {
            public void run() {
                resourcesParse(gameId);
            }
        });
    }


    /**
     * 直接调用下载
     *
     * @param actData
     */
    private static void downloadFile(final Act actData, final NotifySuccesListener notifySuccesListener) {

        // Runs on the caller's thread, which is the resourcesParse IO thread. The result reaches
        // the listener either here (1 on failure) or later from the asynchronous unzip.
        try {
            URL url = new URL(actData.getUrl());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setReadTimeout(TIME_OUT);
            httpURLConnection.setConnectTimeout(TIME_OUT);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setUseCaches(false);
            InputStream inputStream = httpURLConnection.getInputStream(); //获取输入流

            // If the cache directory can't be created, no branch notifies the listener, so for
            // that act neither parseResMapJson nor deleteDir runs.
            if (FileUtils.createOrExistsDir(getAthenaCache())) {
                String file = getAthenaFilePath(actData);
                // Despite its name, zipPath is the extraction target: a directory named by the act
                // id under the cache. This is the directory that getAthenaActDir and getFileByName
                // resolve.
                String zipPath = getAthenaCache() + "/" + actData.getAct_id();
                if (FileIOUtils.writeFileFromIS(file, inputStream)) {
                    unzip(file, zipPath, notifySuccesListener);
                } else {
                    Log.e(TAG, "File write error ");
                    notifySuccesListener.notifyMessage(1);
                }
            }
        } catch (Exception e) {
            // A malformed URL, a connect failure or a read failure reports 1, so the caller
            // deletes the act directory, including its md5 marker.
            e.printStackTrace();
            notifySuccesListener.notifyMessage(1);
        }
    }

    /**
     * The cache path already ends with a slash, so the act id is appended directly.
     */
    public static String getAthenaActDir(Act actData) {
        return getAthenaCache() + actData.getAct_id();
    }

    public static String getAthenaCache() {
        String cache;
        try {
            // If the Context was collected, or dowloadFileBySubThread never ran, the dereference
            // throws; the exception is caught and null is returned.
            cache = mContextWeak.get().getCacheDir() + "/AthenaWebCache/";

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cache;
    }

    private static String getAthenaFilePath(Act actData) {
        return getAthenaCache() + "/" + actData.getAct_id() + ".zip";
    }

    public static String getFileByName(String actId, String fileName) {
        return getAthenaCache() + actId + "/" + fileName;
    }

    /**
     * Completion callback for one act: 0 means the archive was fetched and unzipped, 1 means any
     * failure.
     */
    interface NotifySuccesListener {

        void notifyMessage(int result);
    }

    /**
     * 比对MD5
     *
     * @param act
     */
    private static String md5matchesLocal(Act act) {
        // Returns the md5 recorded on disk for this act, or null when none is recorded, and
        // records it as a side effect.
        try {
            String localMd5 = getAthenaMd5Cache(act);
            if (FileUtils.isFileExists(localMd5)) {
                // The marker's path is built from act.getMd5(), so its name without .txt is that
                // same md5. An existing marker therefore makes this return exactly the manifest
                // md5.
                return FileUtils.getFileNameNoExtension(localMd5);
            } else {
                // No marker exists for this md5, so one is created with the act id as its content,
                // and null is returned so the caller downloads. The marker lives inside the act
                // directory, so deleteDir after a failed download also removes it and the next run
                // retries.
                FileUtils.createOrExistsFile(localMd5);
                FileIOUtils.writeFileFromString(localMd5, act.getAct_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Marker file path, for example for act "a1" with md5 "f00": cache + "a1/f00.txt".
     */
    public static String getAthenaMd5Cache(Act act) {
        return getAthenaCache() + act.getAct_id() + "/" + act.getMd5() + ".txt";
    }

    /**
     * url和图片对应map
     */
    private static String getAthenaResMapPath(Act act) {
        // Lookup table shipped inside each act's archive; parseResMapJson loads it into mMap.
        return getAthenaCache() + act.getAct_id() + "/" + "res_map.json";
    }


    /**
     * 解压zip包
     *
     * @param zipPath
     * @param destPath
     */
    private static void unzip(final String zipPath, final String destPath, final NotifySuccesListener notifySuccesListener) {
        // Extraction runs on ThreadUtils' CPU pool, so downloadFile returns before the archive is
        // unpacked. The listener is invoked from onSuccess.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<List<File>>() {
            @Override
            public List<File> doInBackground() throws IOException {
                Log.d(TAG, "Thread id doInBackground--- " + Thread.currentThread().getId());
                return ZipUtils.unzipFile(zipPath, destPath);
            }

            @Override
            public void onSuccess(List<File> result) {
                Log.d(TAG, "onSuccess: --------->");
                // Success requires more than one extracted file. A null list, an empty list, or an
                // archive yielding a single file reports 1. On success only the downloaded zip is
                // removed; the unpacked files stay.
                if (result != null && result.size() > 1) {
                    Log.d(TAG, "Thread id onSuccess--- " + Thread.currentThread().getId());
                    FileUtils.deleteFile(zipPath);
                    if (notifySuccesListener != null) {
                        notifySuccesListener.notifyMessage(0);
                    }
                } else {
                    Log.e(TAG, "unzip failed");
                    if (notifySuccesListener != null) {
                        notifySuccesListener.notifyMessage(1);
                    }
                }
            }
        });
    }

    /**
     * Removes the act's whole unpacked directory, including the md5 marker, so the act is
     * downloaded again on the next run.
     */
    private static void deleteDir(Act actData) {
        try {
            FileUtils.deleteDir(getAthenaActDir(actData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseResMapJson(Act actData) {
        try {
            if (FileUtils.isFileExists(getAthenaResMapPath(actData))) {
                // Untyped Gson parse of the act's URL-to-file JSON object. Putting it under the
                // act id replaces any map loaded earlier for that act.
                String resMapJson = FileIOUtils.readFile2String(getAthenaResMapPath(actData));
                Gson gson = new Gson();
                Map urlMap = gson.fromJson(resMapJson, Map.class);
                mMap.put(actData.getAct_id(), urlMap);
            } else {
                // Without res_map.json the act's files can't be looked up, so its directory is
                // discarded.
                Log.e("AthenaAct", "download failed,delete dir");
                deleteDir(actData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static AthenaAct parseResourceBean(InputStream inputStream) {
        // Joins the body line by line and parses it into AthenaAct. Any read or JSON error returns
        // null, and resourcesParse then does nothing.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    inputStream, "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = bf.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            Gson gson = new Gson();
            return gson.fromJson(sb.toString(), AthenaAct.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取下载资源
     *
     * @param gameId
     */
    public static void resourcesParse(String gameId) {
        HttpURLConnection httpURLConnection = null;
        try {
            // For example, game id "123" yields a manifest path under
            // prod/123/base_res/resources.json.
            String downloadUrl = String.format(ATHENA_DOWNLOAD_URL, gameId);
            URL url = new URL(downloadUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setReadTimeout(TIME_OUT);
            httpURLConnection.setConnectTimeout(TIME_OUT);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("GET"); //设置请求方法为GET
            httpURLConnection.setRequestProperty("Charset", CHARSET); //设置字符集
            httpURLConnection.setRequestProperty("Connection", "keep-alive"); //设置连接为长连接
            httpURLConnection.setRequestProperty("Accept", "*/*"); //设置Accept类型
            httpURLConnection.setRequestProperty("Content-Type", "text/plain"); //设置Content-Type
            httpURLConnection.connect(); //连接
            int code = httpURLConnection.getResponseCode();
            Log.d(TAG, "resourcesParse: " + code);
            // Any status other than 200 ends the run without downloading or parsing anything.
            if (code == HttpURLConnection.HTTP_OK) {
                AthenaAct resourceJson = parseResourceBean(httpURLConnection.getInputStream());
                if (resourceJson != null) {
                    // A null data or list here throws, and the catch below ends processing for all
                    // acts.
                    List<Act> resourceList = resourceJson.getData().getList();
                    for (int i = 0; i < resourceList.size(); i++) {
                        final Act actData = resourceList.get(i);
                        String localMd5 = md5matchesLocal(actData);
                        // Since md5matchesLocal returns either null or this act's own md5, this
                        // test downloads exactly when no marker existed for the manifest md5.
                        if (TextUtils.isEmpty(localMd5) || (!TextUtils.isEmpty(localMd5) && !actData.getMd5().equals(localMd5))) {
                            // Downloads run one after another on this thread, but unzipping is
                            // asynchronous, so later acts can start before earlier callbacks fire.
                            downloadFile(actData, new NotifySuccesListener() {
                                @Override
                                public void notifyMessage(int result) {
                                    if (0 == result) {
                                        parseResMapJson(actData);
                                    } else {
                                        deleteDir(actData);
                                    }
                                }

                            });
                        } else {
                            Log.d("AthenaAct", "不需要更新 ");
                            // The marker matches the manifest md5, so the files unpacked earlier
                            // are reused and only their map is loaded.
                            parseResMapJson(actData);
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the manifest connection is closed here; downloadFile opens its own connection
            // per act.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * When offline, this returns immediately and the content is dropped; nothing is queued or
     * written here.
     */
    public static void uploadSingleContent(Context context, final Map<String, String> content) {
        if (!GADCNetWork.isConnected(context)) {
            GiantSDKLog.getInstance().i("current network is unconnected, write content into file.");
            return;
        }
        // The upload runs on the CPU pool. Exceptions are caught and printed so they don't escape
        // the pool thread.
        ThreadUtils.getCpuPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GiantSDKLog.getInstance().d("uploadSingleContent ThreadUtils");
                    doUploadSingleContent(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void doUploadSingleContent(Map<String, String> content) {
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
            // {content="a b&c", os="x"} gives content=a+b%26c&os=x in the map's iteration order.
            // Other keys and values are appended raw. A null value under those two keys becomes
            // the text "null" through String.valueOf.
            if (key.equals("extra_data") || key.equals("content")) {
                try {
                    String value = URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET);
                    postParam.append(value);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported, so this raw fallback is effectively never taken.
                    postParam.append(entry.getValue());
                }
            } else {
                postParam.append(entry.getValue());
            }
        }

        HttpURLConnection urlConnection = null;
        try {
            // All parameters travel in the query string of a GET request; no request body is
            // written.
            URL url = new URL(HOST_CONTENT + "?" + postParam);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                // set ssl certification
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                // Without a socket factory no request is sent; the finally block still disconnects
                // the opened connection.
                if (sslSocketFactory == null) {
                    GiantSDKLog.getInstance().e("sslSocketFactory is null...");
                    return;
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
            urlConnection.connect();

            int statusCode = urlConnection.getResponseCode();
            // A non-200 status ends the upload without any log entry.
            if (statusCode == HttpsURLConnection.HTTP_OK) {
                UploadSuccessBean uploadBean = parseUploadBean(urlConnection.getInputStream());
                // Server code 0 means the content was accepted; any other code logs the server's
                // error text.
                if (uploadBean.code == 0) {
                    Log.i(TAG, "content upload success" + uploadBean.toString());
                } else {
                    Log.e(TAG, "content upload success " + uploadBean.msg);
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "upload content error.");
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Result holder built by parseUploadBean from the collector's JSON response.
     */
    public static class UploadSuccessBean implements Serializable {
        public int code;
        public String msg;

        public UploadSuccessBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "UploadSuccessBean{" + "code=" + code + ", msg='" + msg + '\'' + '}';
        }
    }

    /**
     * An IOException while reading the body propagates to doUploadSingleContent's catch.
     */
    private static UploadSuccessBean parseUploadBean(InputStream inputStream) throws IOException {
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
            // optInt returns 0 when "code" is missing or not numeric, so a JSON body without a
            // code counts as success. msg comes from the "error" key and is empty when that key is
            // absent.
            return new UploadSuccessBean(jsonObject.optInt("code"), jsonObject.optString("error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that isn't a JSON object maps to code -1, which callers treat as a failed upload.
        return new UploadSuccessBean(-1, "failed");
    }

}
