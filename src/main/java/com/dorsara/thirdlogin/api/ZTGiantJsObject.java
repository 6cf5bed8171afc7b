/*
 * Bridges calls from page JavaScript to an IZTLibWebJs: close and succ(json) are forwarded as they
 * are, and do nothing when the wrapped interface is null.
 */
package com.dorsara.thirdlogin.api;

import android.webkit.JavascriptInterface;

import com.dorsara.thirdlogin.interf.IZTLibWebJs;

/**
 * 与H5 js返回交互的 接口实现类
 */

public class ZTGiantJsObject {

	private IZTLibWebJs jsInterface;

	public ZTGiantJsObject(IZTLibWebJs jsInterface) {
		this.jsInterface = jsInterface;
	}

	@JavascriptInterface
	public void close() {
		if (jsInterface != null) {
			jsInterface.close();
		}
	}

	@JavascriptInterface
	public void succ(String json) {
		if (jsInterface != null) {
			jsInterface.succ(json);
		}
	}
}
