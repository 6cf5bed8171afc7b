/*
 * Hosts the loading WebView, checks a remote version number and hands off to the game activity.
 * onCreate reads the version code and native library name from the package, enables JavaScript in
 * the WebView, injects a WebAppInterface as "Android", then starts the version check. That check
 * shows a local page, downloads version.txt, and by comparing its number with the installed
 * version code picks the loading page, a hot-update dialog or a forced-update dialog.
 * WebAppInterface calls back here for the library path, texture format, page switches and the game
 * launch.
 */
package com.quadania.zhengtumf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Paths;
import java.util.Date;

import org.cocos2dx.lib.GameDownloader;

public class WebLoadingActivity extends Activity {
    private WebView webView;

    /**
     * curVersion is the installed version code; libName is the platform file name of the native
     * library; dstSo is its path under files/lib.
     */
    private long curVersion;
    private String libName;
    private String dstSo;

    /**
     * Checks only the primary ABI: any name containing "x86" (x86_64 too) gives "x86", "v8a" gives
     * arm64-v8a, anything else armeabi-v7a; the result is matched against .so file names.
     */
    public static String getAbi(){
        String cpu = Build.SUPPORTED_ABIS[0];
        if(cpu.contains("x86")){
            return "x86";
        }
        else if(cpu.contains("v8a")){
            return "arm64-v8a";
        }
        return "armeabi-v7a";
    }
    public String getDstSo(){
        return dstSo;
    }
    public String getLibName(){
        return libName;
    }
    /**
     * Chooses the texture folder used in .ab and .ppak URLs: "dds" on x86, "astc" elsewhere.
     */
    public String getPicSpec() {
        if (Build.SUPPORTED_ABIS[0].contains("x86")) {
            return "dds";
        }
        return "astc";
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Hands the APK URL to any app that handles ACTION_VIEW and shows a toast when none resolves.
     */
    public void gotoDownloadApk(){
        try{
            String dlUrl = "https://update.example/res/android/" + "client_release.apk";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(dlUrl));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "未找到可用的浏览器", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            Log.e("UpdateError", "Cant open apk url;");
        }
    }

    /**
     * Starts the game activity with a slide transition; this activity is not finished.
     */
    public void launchGame() {
        Intent intent = new Intent(WebLoadingActivity.this, AppActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }
    public void loadLoadingPage() {
        webView.loadUrl("https://update.example/res/?android=1");
    }
    public void loadRetryPage() {
        webView.loadUrl("file:////android_asset/loadingfail.html");
    }

    private void startCheckVersion(){
        webView.loadUrl("file:////android_asset/version_check.html");
        // The same path is the download target and the file read back in onFinish.
        String versionTempPath = getFilesDir().toString() + "version.txt";
        String vUrl = "https://update.example/res/android/version.txt" + "?v=";
        vUrl += new Date().getTime();//避免缓存
        try {
            GameDownloader downloader = GameDownloader.createDownloader(this, 5, ".tmp", 1);
            downloader.onProgressCallback = new GameDownloader.OnProgressCallback() {
                @Override
                public void onProgress(long addSize, long downloadSize, long fileSize) {

                }
            };
            downloader.onFinishCallback = new GameDownloader.OnFinishCallback() {
                @Override
                public void onFinish(int result, String message, byte[] data) {
                    // A nonzero result or any message shows the retry page.
                    if(result != 0 || message != null)
                    {
                        loadRetryPage();
                        return;
                    }

                    File versionFile = new File(versionTempPath);
                    long version = 0;
                    try (BufferedReader br = new BufferedReader(new FileReader(versionFile))) {
                        String line = br.readLine();
                        // Only the first line is parsed; a read or parse failure leaves 0, which
                        // is not above curVersion and so leads to the normal loading page.
                        version = Long.valueOf(line);
                    }
                    catch (Exception ignored){

                    }
                    if(version <= curVersion){
                        loadLoadingPage();
                        return;
                    }
                    // Only reached when the remote version is higher, so one branch always
                    // applies: installed 10203 and remote 10205 share 102 and open the hot-update
                    // dialog, while remote 10301 gives 103 > 102 and opens the forced-update
                    // dialog.
                    if(version / 100 - curVersion / 100 == 0)//热更包
                    {
                        webView.evaluateJavascript("const aboutDialog = document.getElementById(\"updateDialog\"); aboutDialog.showModal();", value -> {});
                        return;
                    }
                    else if(version / 100 - curVersion / 100 > 0)//强更
                    {
                        webView.evaluateJavascript("const aboutDialog = document.getElementById(\"forceUpdateDialog\"); aboutDialog.showModal();", value -> {});
                        return;
                    }
                }
            };
            GameDownloader.createTask(downloader, 1, vUrl, versionTempPath);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Any reported load error replaces the page with the local failure asset, and every navigation
     * is reloaded inside this WebView instead of leaving the app.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.loadUrl("file:////android_asset/loadingfail.html");
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }
    private class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webloading);

        TextView buildTimeText = findViewById(R.id.buildTimeText);//查找文本视图
        buildTimeText.setText("  " + BuildConfig.BUILD_TIME);

        try{
            // A missing package entry or lib_name metadata throws here and ends onCreate with a
            // RuntimeException.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

            curVersion = pi.getLongVersionCode();
            libName = ai.metaData.getString("android.app.lib_name");
            // Maps the library name to its platform file name, e.g. "game" becomes "libgame.so".
            libName = System.mapLibraryName(libName);
            File dir = getFilesDir();
            dstSo = Paths.get(dir.getAbsolutePath(), "lib", libName).toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 启用JavaScript
        webSettings.setDomStorageEnabled(true); // 启用DOM Storage
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存策略
        webSettings.setLoadWithOverviewMode(true); // 适应屏幕大小
        webSettings.setUseWideViewPort(true); // 启用宽视图

        // The interface is registered before the first page loads, so every page sees
        // window.Android.
        WebAppInterface webAppInterface = new WebAppInterface(this);
        webView.addJavascriptInterface(webAppInterface, "Android");
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());

        startCheckVersion();
    }

    @Override
    protected void onDestroy() {
        // Clients are detached before destroy so no further page callbacks reach this activity.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }
}
