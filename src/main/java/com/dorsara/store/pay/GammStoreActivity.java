/*
 * Hosts a full-screen WebView that opens the URL passed in the launch extras and intercepts
 * navigations along the way. onCreate builds the view tree with initView. It then calls initData,
 * which installs the WebViewClient, applies the settings in initWebView, reads the orientation and
 * URL extras and loads the page, or finishes at once when no URL was given. Every intercepted
 * navigation goes through needOverLoad, which closes the activity on the exit prefix, hands the
 * Alipay cashier page to the Alipay SDK and sends other non-HTTP schemes to external apps. The
 * page can drive the loading indicator and query installed packages through the JavaScript object
 * "giant", and the chrome client also shows or hides that indicator from load progress.
 */
package com.dorsara.store.pay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;

/**
 * Activity
 */
public class GammStoreActivity extends Activity {

	public static final String TAG = "GammStoreActivity";
	//监听以下scheme，用于关闭activity，必须符合scheme的命名规范
	public static final String EXIT_MOBPAY = "pay://exit.mobpay.example";

	//启动参数，true or false 是否横屏显示
	public static String WEB_ISLANDSCAPE = "web_islandscape";
	//启动参数，需要加载的URL
	public static String WEB_URL = "load_url";

	/**
	 * Filled from the WEB_URL extra in initData; if it is still empty there, initData finishes the
	 * activity.
	 */
	public String loadUrl = "";

	public WebView webView;
	/**
	 * Centered 100dp indicator, shown and hidden both by page progress in ChromeClientImpl and by
	 * the page through showLoading and closeLoading.
	 */
	private View loadingView;

	private LinearLayout retryLayout;

	/**
	 * 关闭 WebView 已知的安全隐患
	 */
	private void bugFixed(){
			webView.getSettings().setSavePassword(false);
			webView.getSettings().setAllowFileAccessFromFileURLs(false);	
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
	}

	@SuppressLint("InflateParams")
	private View initView() {

		RelativeLayout rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.WHITE);


		// Built on the application context rather than the activity; it fills the whole layout and
		// is added before the loading view, so the loading view draws on top of it.
		webView = new WebView(getApplicationContext());
		webView.setBackgroundColor(Color.WHITE);
		LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webParams.setMargins(0, 0, 0, 0);
		rl.addView(webView, webParams);

		// ResourceUtil resolves the layout id by name at run time.
		loadingView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "evvenia_base_loading"), null);
		RelativeLayout.LayoutParams loadingParams = new LayoutParams(DipUtils.dip2px(100, this),DipUtils.dip2px(100, this));
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingView.setLayoutParams(loadingParams);

		rl.addView(loadingView);
		webView.setWebChromeClient(new ChromeClientImpl());
		return rl;
	}
	
	private void initWebView() {

		// JavaScript must be on for the "giant" interface that initData adds.
		webView.getSettings().setJavaScriptEnabled(true);
		// 取得焦点
		webView.requestFocus();
		// 滚动条风格
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		//允许访问文件
		webView.getSettings().setAllowFileAccess(true);
		//禁止缩放
		webView.getSettings().setSupportZoom(false);
		//扩大比例的缩放
		webView.getSettings().setUseWideViewPort(true);
		//自适应屏幕
		webView.getSettings().setLoadWithOverviewMode(true);
		//设置编码格式
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		//设置是否允许通过自动打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//设置是否自动加载图片
		webView.getSettings().setLoadsImagesAutomatically(true);
		WebSettings ws = webView.getSettings();
		ws.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式

		// 开启 DOM storage API 功能，开启本地DOM存储特性
		ws.setDomStorageEnabled(true);
		// 开启 database storage API 功能,开启本地DB存储特性
		ws.setDatabaseEnabled(true);
		ws.setAppCacheEnabled(true);// 开启 Application Caches 功能
		// An HTTPS page may not load HTTP subresources.
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		// Downloads are not handled in the WebView; the URL goes out in an ACTION_VIEW intent so
		// another app fetches it.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				//调用系统的浏览器打开下载链接
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		Log.i(TAG, "new webview");

		bugFixed();
	}
	
	private boolean needOverLoad(WebView view, String url) {
		GiantSDKLog.getInstance().d(TAG, "needOverLoad-"+url);
		if (url.startsWith(EXIT_MOBPAY)) {
			finish();
			return true;
		} else if (url.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm")) {
			// The SDK's boolean decides whether the WebView skips this URL. When payment ends with
			// a non-empty return URL, the callback loads it into the same WebView, posted to the
			// UI thread because WebView calls must run there.
			return new PayTask(this).payInterceptorWithUrl(url, true, new H5PayCallback() {
				@Override
				public void onPayResult(final H5PayResultModel result) {
					final String returnUrl = result.getReturnUrl();
					if (!TextUtils.isEmpty(returnUrl)) {
						GammStoreActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								view.loadUrl(returnUrl);
							}
						});
					}
				}
			});
		} else if (!url.startsWith("http:") && !url.startsWith("https:")) {
			//自定义跳转scheme，以及对安全的scheme进行校验
			if (SchemeUtil.isValidForScheme(this, url)) {
				try {
					// Parsed as an intent: URI. The browsable category and cleared component limit
					// it to activities that accept browser launches, and -1 asks for no result.
					// Any parse or launch failure is only printed.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					startActivityIfNeeded(intent, -1);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			// Returned even when validation fails or the launch throws, so the WebView never loads
			// a non-HTTP URL itself.
			return true;
		}
		return false;
	}


	/**
	 * Sensor landscape allows either landscape direction; false locks to portrait. A null activity
	 * does nothing.
	 */
	public static void setRequestedOrientation(Activity activity, boolean islandscape){

		if (activity != null){
			try {
				if (islandscape){
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Exposed to page JavaScript as giant.showLoading(). Bridge calls arrive on a WebView
	 * background thread, so the visibility change is posted to the UI thread.
	 */
	@JavascriptInterface
	public void showLoading(){
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingView != null){
						loadingView.setVisibility(View.VISIBLE);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides with GONE, while the progress handler hides with INVISIBLE; both make the indicator
	 * disappear.
	 */
	@JavascriptInterface
	public void closeLoading(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
					if (loadingView != null){
						loadingView.setVisibility(View.GONE);
					}
			}
		});
	}

	/**
	 * Lets the page ask whether a package is installed; any throwable from AppUtils yields false.
	 */
	@JavascriptInterface
	public boolean checkInstalled(String apiPackage) {
		try {
			return AppUtils.isAppInstalled(apiPackage);
		} catch (Throwable t) {
			//ignore
		}
		return false;
	}
	
	/**
	 * The client and settings are in place before the final loadUrl. The "giant" interface is
	 * added only when a URL is present, just before loading.
	 */
	public void initData(){

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				GiantSDKLog.getInstance().d(TAG, "onPageFinished-"+url);
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				GiantSDKLog.getInstance().d(TAG, "onPageStart-"+url);
				super.onPageStarted(view, url, favicon);
			}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					GiantSDKLog.getInstance().i(TAG, "onReceivedError-"+failingUrl);
				}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				GiantSDKLog.getInstance().i(TAG, "onReceivedError-"+request.getUrl() +"--"+request.isForMainFrame());
				super.onReceivedError(view, request, error);
			}

			@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
							// 证书校验失败时不继续加载
							handler.cancel();
					}

					// Used on Android N and above; older releases call the String overload below.
					// Both defer to needOverLoad.
					@TargetApi(Build.VERSION_CODES.N)
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();

				return needOverLoad(view, url);
			}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return needOverLoad(view, url);
				}
		});

		initWebView();

			
			// Missing extras leave loadUrl empty and the orientation untouched, so the activity
			// then finishes. A missing landscape flag reads as false, which means portrait.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null){
				boolean isLandscape = bundle.getBoolean(WEB_ISLANDSCAPE);
				loadUrl = bundle.getString(WEB_URL);

				//横竖屏设置
				setRequestedOrientation(this, isLandscape);
			}
			
			// Returning here skips both adding the JavaScript interface and loading.
			if (TextUtils.isEmpty(loadUrl)){
				finish();
				return;
			}
			
			// 添加监听跳转到第三方原生界面
			webView.addJavascriptInterface(this, "giant");
			
			//加载需要显示的网页
			webView.loadUrl(loadUrl);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, hence this order in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 刘海屏沉浸式适配
		try {
			// Any failure in notch handling is swallowed so the activity still opens.
			ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
		}catch (Throwable throwable){

		}

		try {
			// If building the view throws, the activity is finished, but initData below still
			// runs.
			setContentView(initView());
		} catch (Throwable e) {
			e.printStackTrace();
			finish();
		}
		initData();

	}

	public void removeJavascriptInterface(WebView view) {
	}


	/**
	 * After super.onDestroy, tears the WebView down in order: loads a blank page, clears history
	 * and both clients, removes it from its RelativeLayout parent, destroys it and drops the
	 * reference. Any exception in this sequence is ignored.
	 */
	@Override
	protected void onDestroy() {

		// 释放webview资源
		super.onDestroy();
		try {
			webView.loadUrl("about:blank");
			webView.clearHistory();
			webView.setTag(null);
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.removeAllViews();
			((RelativeLayout) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		} catch (Exception ignored) {
		}
	}


	/**
	 * Back walks WebView history first and finishes only when there is none. The event is consumed
	 * whenever webView is non-null.
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (webView != null) {
					if (webView.canGoBack()) {
						// 返回上一页时不使用缓存，主动重新加载
						webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
						webView.goBack();
					} else {
						finish();
					}
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	private class ChromeClientImpl extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
				// 100 means fully loaded, and INVISIBLE keeps the indicator's layout space. Any
				// other value shows it again, so each new navigation re-shows it.
				if (newProgress == 100) {
					loadingView.setVisibility(View.INVISIBLE);
				}else {
					loadingView.setVisibility(View.VISIBLE);
				}
		}
	}
}
