/*
 * Adapts the base SDK class to this platform's login, payment and share services. Login requests
 * are routed by type. Account, SMS, phone and coordinated logins go to ZTApiImpl. Third-party
 * logins go to MShareSDK, and their outcome returns through mMShareSDKCallback. The
 * config.payment.method value in user info picks the PayPlatformSdk init mode. It also decides
 * whether payment starts at once in payQuadaNia or later in postPayQuadaNia from the stored pay
 * info. Payment results reach the caller as message 3, with the platform state mapped to an error
 * code.
 */
package com.dorsara.thirdlogin.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorsara.store.pay.GammStoreActivity;
import com.dorsara.thirdlogin.req.ZTApiImpl;
import com.dorsara.thirdlogin.req.ZTSendMsg;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;

import java.math.BigInteger;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK初始化、登录、支付的实现类
 */

public class ZTLibZTSdk extends IZTLibBase {

	private static final String TAG = "ZTLibZTSdk";
	public final static String SDK_VERSION = "1.2.4";
	public final static String SDK_VERSION_CODE = "124";

	/**
	 * 账号密码登录
	 */
	public static final int LOGIN__ACCOUNT_1 = 1;

	/**
	 * 手机验证码登录
	 */
	public static final int LOGIN_MOBILE_SMSCODE_2 = 2;

	/**
	 * 第三方微信登录
	 */
	public static final int LOGIN_WX_3 = 3;

	/**
	 * 第三方qq登录
	 */
	public static final int LOGIN_QQ_4 = 4;

	/**
	 * Gamm账号登录
	 */
	public static final int LOGIN_GAMM_13 = 13;

	/**
	 * 手机号快捷登录查询
	 */
	public static final int LOGIN_GAMM_QUERY_14 = 14;

	/**
	 * 协同登录，再走ZTCommunity第三方登录
	 */
	public static final int LOGIN_GAMM_ACCOUNT_15 = 15;

	/**
	 * 第三方登录ZTCommunity
	 */
	public final static int LOGIN_ZTC_18 = 18;

	/**
	 * 手机号认证登录
	 */
	public static final int LOGIN_GAMM_PHONE_AUTH = 101;
	/**
	 * 第三方登陆的URL  动态获取
	 */
	public static String THIRD_LOGIN_URL = "";

	@Override
	public String getFrameworkVersion() {
		return SDK_VERSION;
	}

	@Override
	public String getAdapter() {
		return "quadania3";
	}

	@Override
	public int getPlatform() {
		// Defaults to 1 and stays 1 when the channel id is missing, not a number, or above
		// 1000000000.
		int platform = 1;
		try {
			//渠道号不大于1000000000时作为平台号
			if (new BigInteger(IZTLibBase.getUserInfo().get("config.channel_id"))
					.compareTo(BigInteger.valueOf(1000000000L)) != 1) {
				// compareTo returning anything but 1 means the channel id is at most 1000000000,
				// so it fits in an int: channel 12345 gives platform 12345, while 2000000000 keeps
				// the default 1. A null id makes the BigInteger constructor throw, and the empty
				// catch keeps the default.
				platform = Integer.parseInt(IZTLibBase.getUserInfo().get("config.channel_id"));
			}
		} catch (Exception e) {
		}
		return platform;
	}

	/**
	 * 初始化SDK
	 *
	 * @param gameId
	 * @param appName
	 * @param isLandScape 是否横屏
	 */
	@Override
	public void initQuadaNia(String gameId, String appName, boolean isLandScape, IZTListener listener) {
		super.initQuadaNia(gameId, appName, isLandScape, listener);
		Log.d(TAG, "initQuadaNia:gameId=" + gameId + ",appName=" + appName + "isLandScape=" + isLandScape);

		try {
			// Message 8 with errcode 0 is sent only if the share SDK init does not throw.
			MShareSDK.initSdk(mActivity);
			ZTMessage message = new ZTMessage();
			message.errcode = 0;
			sendMessage(8, message);
		} catch (Exception e) {
			Log.e("ZTLibYYZYSdk", "init exception");
			e.printStackTrace();
		}

		try {
			// Payment methods 1, 2 and 3 select the same numbered PayPlatformSdk mode; any other
			// value, including a missing one, selects mode 0, and an exception here also falls
			// back to mode 0.
			if ("1".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
				PayPlatformSdk.getInstance().initSDK(mActivity, 1);
			} else if ("2".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
				PayPlatformSdk.getInstance().initSDK(mActivity, 2);
			} else if ("3".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
				PayPlatformSdk.getInstance().initSDK(mActivity, 3);
			} else {
				PayPlatformSdk.getInstance().initSDK(mActivity, 0);
			}
		} catch (Exception e) {
			Log.e("ZTLibYYZYSdk", "init exception" + e.getMessage());
			PayPlatformSdk.getInstance().initSDK(mActivity, 0);
		}

	}

	@Override
	public boolean payQuadaNia(ZTPayInfo payInfo) {
		// Only methods 2 and 3 start payment here; every other method defers to the base class
		// implementation.
		if ("2".equals(IZTLibBase.getUserInfo().get("config.payment.method"))
			|| "3".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
			// Saves the pay info through setPayInfo, the same store that postPayQuadaNia reads
			// with getPayInfo.
			IZTLibBase.setPayInfo(payInfo);//保存payInfo数据
			convertPayParams(payInfo);
			GiantPayReq giantPayReq = new GiantPayReq();
			PayPlatformSdk.getInstance().pay(giantPayReq, new IPayCallback() {
				@Override
				public void onPayResp(int state, BasePayResq basePayResq) {
					ZTMessage message;
					// Maps the pay platform's state to the errcode sent as message 3: 10 gives 0,
					// 60 gives 1, 70 gives 2, 80 gives 3, 50 gives 4, and any other state gives
					// -1.
					if (10 == state) {
						message = new ZTMessage();
						message.errcode = 0;
					} else if (60 == state) {
						message = new ZTMessage();
						message.errcode = 1;
					} else if (70 == state) {
						message = new ZTMessage();
						message.errcode = 2;
					} else if (80 == state) {
						message = new ZTMessage();
						message.errcode = 3;
					} else if (50 == state) {
						message = new ZTMessage();
						message.errcode = 4;
					} else {
						message = new ZTMessage();
						message.errcode = -1;
					}
					sendMessage(3, message);
				}
			});
			return true;
		}
		return super.payQuadaNia(payInfo);
	}

	@Override
	protected void postPayQuadaNia() {
		// If no pay info was saved, the dereferences below throw and the catch reports errcode -1.
		ZTPayInfo payInfo = IZTLibBase.getPayInfo();

		try {
			GiantPayReq giantPayReq;
			// Method 1 builds the request from the pay info's product, game and order ids; every
			// other method needs a JSON extra holding all ten fields read below.
			if ("1".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
				giantPayReq = new GiantPayReq();
				giantPayReq.setProductId(payInfo.getProductId());
				giantPayReq.setProductName(payInfo.getProductName());
				giantPayReq.setAppid(payInfo.getGameId());
				giantPayReq.setOrder3rd(payInfo.getOrderId());
			} else {
				JSONObject jsonObject = payInfo.getJsonExtra();
				// getString and getInt throw JSONException when a key is missing, which ends in
				// the catch below with a failed payment message.
				String appid = jsonObject.getString("appid");
				String pid = jsonObject.getString("pid");
				String timestamp = jsonObject.getString("timestamp");
				String notify = jsonObject.getString("notify");
				String uid = jsonObject.getString("uid");
				String fee = jsonObject.getString("fee");
				String order3rd = jsonObject.getString("order3rd");
				// viewtype is read as a number and turned into a string, so 2 becomes "2".
				String viewtype = jsonObject.getInt("viewtype") + "";
				String v = jsonObject.getString("v");
				String sign = jsonObject.getString("sign");
				giantPayReq = new GiantPayReq(appid, pid, timestamp, null, notify, uid, fee, order3rd, viewtype, v, sign);
				// subject and paypeople are optional and are set only when present.
				if (jsonObject.has("subject")) {
					String subject = jsonObject.getString("subject");
					giantPayReq.setSubject(subject);
				}
				if (jsonObject.has("paypeople")) {
					String paypeople = jsonObject.getString("paypeople");
					giantPayReq.setPaypeople(paypeople);
				}
			}

			PayPlatformSdk.getInstance().pay(giantPayReq, new IPayCallback() {
				@Override
				public void onPayResp(int state, BasePayResq basePayResq) {
					ZTMessage message;
					if (10 == state) {
						message = new ZTMessage();
						message.errcode = 0;
					} else if (60 == state) {
						message = new ZTMessage();
						message.errcode = 1;
					} else if (70 == state) {
						message = new ZTMessage();
						message.errcode = 2;
					} else if (80 == state) {
						message = new ZTMessage();
						message.errcode = 3;
					} else if (50 == state) {
						message = new ZTMessage();
						message.errcode = 4;
					} else {
						message = new ZTMessage();
						message.errcode = -1;
					}
					sendMessage(3, message);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the request or starting payment is reported as message 3
			// with errcode -1.
			ZTMessage message = new ZTMessage();
			message.errcode = -1;
			sendMessage(3, message);
		}

	}

	@Override
	public boolean isLogined() {
		// Always reports a logged-in state, whatever login has happened.
		return true;
	}

	/**
	 * 登陆
	 */
	@Override
	public void login(int loginType, Map<String, String> extraMap) {
		String mLoginWay;
		// Login types not matched below fall to default and do nothing.
		switch (loginType) {
			/**账号登录*/
			case LOGIN__ACCOUNT_1:
				//执行登陆
				if (ZTApiImpl.getInstance() != null) {
					ZTApiImpl.getInstance().accountPwdLogin(extraMap);
				}
				break;
			/**手机验证码登录*/
			case LOGIN_MOBILE_SMSCODE_2:
				if (ZTApiImpl.getInstance() != null) {
					ZTApiImpl.getInstance().mobileLogin(extraMap);
				}
				break;
			/**微信登录*/
			case LOGIN_WX_3:
				mLoginWay = "MPlatformWX";
				doThirdLogin(mLoginWay);
				break;
			/**QQ 登录*/
			case LOGIN_QQ_4:
				mLoginWay = "MPlatformQQ";
				doThirdLogin(mLoginWay);
				break;
			/**Gamm账号登录*/
			case LOGIN_GAMM_13:
				mLoginWay = "MPlatformGamm";
				doThirdLogin(mLoginWay);
				break;
			/**手机号 快捷登陆查询*/
			case LOGIN_GAMM_QUERY_14:
				if (ZTApiImpl.getInstance() != null) {
					ZTApiImpl.getInstance().queryFromPhone(extraMap);
				}
				break;
			/**协同登录*/
			case LOGIN_GAMM_ACCOUNT_15:
				if (ZTApiImpl.getInstance() != null) {
					// Type 15 runs the coordinated login and then also starts a third-party login
					// to ZTCommunity.
					ZTApiImpl.getInstance().coordinateLogin(extraMap);
				}
				mLoginWay = "MPlatformZTCommunity";
				doThirdLogin(mLoginWay);
				break;
			case LOGIN_ZTC_18:
				mLoginWay = "MPlatformZTCommunity";
				doThirdLogin(mLoginWay);
				break;
			case LOGIN_GAMM_PHONE_AUTH:
				if (ZTApiImpl.getInstance() != null) {
					ZTApiImpl.getInstance().phoneAuth(extraMap);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 根据传入的登录方式执行第三方登陆，json中可带第三方登陆的URL
	 */
	@Override
	public void loginQuadaNia(String json, String other, boolean isAutoLogin) {
		Log.d("ZTLibYYZYSdk", "other = " + other);
		try {
			if (!TextUtils.isEmpty(json)) {
				// A non-empty json must contain thirdUrl, else getString throws and no login
				// starts; the URL is kept in the static THIRD_LOGIN_URL, shared by all instances.
				THIRD_LOGIN_URL = new JSONObject(json).getString("thirdUrl");
				Log.i("web", THIRD_LOGIN_URL);
			}
			String mLoginWay;
			// other may be the numeric login type or the platform name, so 3 or MPlatformWX both
			// choose WX. Any other value returns without logging in, including the ZTCommunity
			// platform. A null other throws and is caught.
			if (other.equals("3") || "MPlatformWX".equals(other)) {
				mLoginWay = "MPlatformWX";
			} else if (other.equals("4") || "MPlatformQQ".equals(other)) {
				mLoginWay = "MPlatformQQ";
			} else if (other.equals("13") || "MPlatformGamm".equals(other)) {
				mLoginWay = "MPlatformGamm";
			} else {
				return;
			}
			doThirdLogin(mLoginWay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static String getDeviceImei(Map<String, String> extraMap) {
		Log.i(TAG, "getDeviceImei: call");
		try {
			// Returns an empty string if reading the identifier throws.
			return GADCAppUnid.imei(IZTLibBase.getInstance().getContext());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getDeviceMac(Map<String, String> extraMap) {
		try {
			String mac = GADCAppUnid.getMac(IZTLibBase.getInstance().getContext());
			Log.i(TAG, "getDeviceMac before : " + mac);
			// Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff; an empty or null
			// value is returned as it is.
			if (!TextUtils.isEmpty(mac))
				mac = mac.replace(":", "");
			return mac;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void openStore(Map<String, String> extraMap) {
		try {
			// Opens the store page at extraMap's url in the host's orientation; any failure, such
			// as a null extraMap or activity, is ignored silently.
			Intent intent = new Intent(IZTLibBase.getInstance().getActivity(), GammStoreActivity.class);
			intent.putExtra(GammStoreActivity.WEB_URL, extraMap.get("url"));
			intent.putExtra(GammStoreActivity.WEB_ISLANDSCAPE, IZTLibBase.getInstance().isLandscape());
			IZTLibBase.getInstance().getActivity().startActivity(intent);
			// Passing 0 and 0 turns off the transition animation.
			IZTLibBase.getInstance().getActivity().overridePendingTransition(0, 0);
		} catch (Throwable e) {
		}
	}

	/**
	 * 执行第三方的登陆
	 */
	public void doThirdLogin(String platformName) {
		try {
			// The result arrives later through mMShareSDKCallback, not as a return value.
			MShareSDK.getInstance().doLogin(mActivity, platformName, mMShareSDKCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isHasSwitchAccountQuadaNia() {
		return true;
	}

	@Override
	public void realNameAuth() {
		Log.i(TAG, "realNameAuth");
		try {
			ZTApiImpl.getInstance().realAuthName();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendMobileCode(String phone, Map<String, String> map) {
		try {
			ZTApiImpl.getInstance().sendMobileCode(phone, map);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void switchAccountQuadaNia() {
	}

	@Override
	public void offlineLogin() {
		super.offlineLogin();
		try {
			// After the base offline login, the access token is refreshed through ZTApiImpl;
			// failures are only printed.
			ZTApiImpl.getInstance().refreshAccessToken();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 第三方登录sdk接口  //执行不同的登录回调
	 */
	private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
		// Each callback first calls onDestroy on the current share platform and then reports.
		// Cancel and error send code 38 with the action id through ZTSendMsg, and success hands
		// the result to ZTApiImpl.thirdLoginApi.
		@Override
		public void onCancel(int actionID, String cancel) {
			try {
				Log.d(TAG, "mMShareSDKCallback onCancel,actionID:" + actionID + ",cancel:" + cancel);
				MShareSDK.getInstance().getmPlatform().onDestroy();
				// Any Throwable in the cancel path is swallowed without a stack trace.
				ZTSendMsg.getInstance().loginCancelOrError(38, actionID, "取消授权");
			} catch (Throwable e) {

			}
		}

		@Override
		public void onError(int actionID, String errorInfo) {
			try {
				Log.d(TAG, "mMShareSDKCallback onError,actionID:" + actionID + ",error:" + errorInfo);
				MShareSDK.getInstance().getmPlatform().onDestroy();
				ZTSendMsg.getInstance().loginCancelOrError(38, actionID, errorInfo);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(int actionID, String result) {
			try {

				Log.d(TAG, "mMShareSDKCallback onSuccess,actionID:" + actionID);
				MShareSDK.getInstance().getmPlatform().onDestroy();
				ZTApiImpl.getInstance().thirdLoginApi(actionID, result);
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	};
}
