/*
 * The builder methods fill the url and two insertion-ordered maps, and enqueue hands execute to
 * the IO pool, whose result is posted back through a main-looper Handler. The maps are read on the
 * worker thread, so every url, addParams and addHeader call must come before enqueue. execute
 * opens one connection, writes formBody, fills a ZTHttpBaseBean with status, message, headers and
 * body, and disconnects in every case.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.os.Handler;
import android.os.Looper;

import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.utils.CloseUtils;
import com.quadania.mobileappsdk.utils.FileIOUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form-encoded POST requests: {@code ZTHttpService.post().url(..).addParams(..).addHeader(..)
 * .enqueue(callback)}. The request runs on a worker thread; the callback is called on the main
 * thread. Fields whose value is null are left out.
 */
public class ZTHttpService {
    private String url;
    /**
     * Putting a key again replaces its value but keeps its first position in the body.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private final Map<String, Object> headers = new LinkedHashMap<String, Object>();

    public static ZTHttpService post() {
        return new ZTHttpService();
    }

    public ZTHttpService url(String url) {
        this.url = url;
        return this;
    }

    public ZTHttpService addParams(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    public ZTHttpService addParams(RequestParams params) {
        this.params.putAll(params.getParams());
        return this;
    }

    public ZTHttpService addHeader(Map<String, Object> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public void enqueue(final ZTDefaultAsynCallback callback) {
        // Bound to the main looper rather than the calling thread, so enqueue works from any
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ZTHttpBaseBean bean = execute();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only status 500 and above counts as a server failure; a 404, say,
                            // reaches onSuccess with errorCode 404 and the error stream's body, so
                            // callers check errorCode.
                            if (bean.errorCode >= 500) {
                                callback.onServerFailure(bean.errorCode, bean.rawResponse);
                            } else {
                                callback.onSuccess(bean);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    // Any throwable from execute, such as a bad URL or a failed connect, ends up
                    // here instead.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetFailure(e);
                        }
                    });
                }
            }
        });
    }

    private ZTHttpBaseBean execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Set after Content-Type, so a header of that name given here replaces it.
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
            OutputStream out = connection.getOutputStream();
            out.write(formBody().getBytes("UTF-8"));
            out.close();

            ZTHttpBaseBean bean = new ZTHttpBaseBean();
            bean.errorCode = connection.getResponseCode();
            bean.errorMsg = connection.getResponseMessage();
            // The status line is listed under a null key and is skipped; for a repeated header
            // only the last value is kept.
            for (String name : connection.getHeaderFields().keySet()) {
                if (name != null) {
                    bean.rawHeaders.put(name, connection.getHeaderField(name));
                }
            }
            in = bean.errorCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The error stream is null when there is no body, which gives an empty rawResponse.
            bean.rawResponse = in == null ? "" : new String(FileIOUtils.readIS2Bytes(in), "UTF-8");
            return bean;
        } finally {
            CloseUtils.closeIO(in);
            connection.disconnect();
        }
    }

    private String formBody() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // A null value leaves out the whole field, key included.
            if (param.getValue() == null) {
                continue;
            }
            // Example: a=1, b=null, c="x y" give "a=1&c=x+y"; non-string values go through
            // String.valueOf.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return body.toString();
    }
}
