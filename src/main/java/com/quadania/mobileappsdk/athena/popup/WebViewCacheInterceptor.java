/*
 * Serves WebView requests from files that AthenaNetRes unpacked. For a requested URL it searches
 * each act's URL-to-file map in AthenaNetRes.mMap, and when the mapped file exists on disk it
 * returns the file's bytes with a MIME type guessed from the file extension. A null result lets
 * the WebView load the URL over the network as usual. One shared instance is created lazily by
 * getInstance.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quadania.mobileappsdk.utils.FileIOUtils;
import com.quadania.mobileappsdk.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public class WebViewCacheInterceptor implements WebViewRequestInterceptor {

    private static final String TAG = "athena";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile WebViewCacheInterceptor webViewCache = null;


    public static WebViewCacheInterceptor getInstance() {

        if (webViewCache == null) {
            synchronized (WebViewCacheInterceptor.class) {
                if (webViewCache == null) {
                    webViewCache = new WebViewCacheInterceptor();
                }
            }
        }
        return webViewCache;
    }


    /**
     * 获取mimetype
     *
     * @param url
     */
    private String getMimeTypeFromUrl(String url) {
        try {
            // Takes the extension from a local file path. For example, ".../a1/logo.png" gives
            // "png", which maps to "image/png".
            String type = MimeTypeMap.getFileExtensionFromUrl(url);
            if (TextUtils.isEmpty(type)) {
                return "text/html";
            }
            // json is mapped explicitly rather than through MimeTypeMap's lookup.
            if (type.equals("json")) {
                return "application/json";
            }
            // This lookup can return null for an unknown extension; that value is passed to
            // WebResourceResponse unchanged.
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "text/html";
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        try {
            String url = request.getUrl().toString();               //请求的url
            // Delegates to the String overload using the full URL text, so query strings must
            // match the res_map keys exactly.
            response = interceptRequest(view, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        try {
                // Scans every act in map iteration order, so if two acts list the same URL, which
                // act's file is served is not fixed.
                Iterator<Map.Entry<String, Map<String, String>>> iterator = AthenaNetRes.mMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> entry = iterator.next();
                    Map<String, String> actMap = AthenaNetRes.mMap.get(entry.getKey());
                    // Requires an exact string match between the request URL and a res_map key.
                    if (actMap != null && actMap.containsKey(url)) {
                        String filePath = AthenaNetRes.getFileByName(entry.getKey(), actMap.get(url));
                        // If the mapped file is missing, the search continues with the next act
                        // instead of returning.
                        if (FileUtils.isFileExists(filePath)) {
                            String mimeType = getMimeTypeFromUrl(filePath);
                            // The whole file is read into memory and wrapped in a byte stream,
                            // declared as UTF-8 regardless of its type.
                            InputStream inputStream = new ByteArrayInputStream(FileIOUtils.readFile2BytesByStream(filePath));
                            response = new WebResourceResponse(mimeType, "UTF-8", inputStream);
                            return response;
                        }
                    } else {
                        Log.d(TAG, "Request---2.7.6.4:" + url + ",key=" + entry.getKey());
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
