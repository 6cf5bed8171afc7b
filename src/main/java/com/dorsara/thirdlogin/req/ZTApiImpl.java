/*
 * Sends login-related HTTP POST requests from one app-wide singleton and reports each outcome
 * through ZTSendMsg. Each public method builds a parameter map from its inputs, merges in the
 * common appid (and, for a non-empty input map, its extra value) via getHttpMapCommon, attaches
 * the fixed version header and enqueues the request with a ZTNetCallback. Success calls loginSucc
 * and failure calls loginCancelOrError, each tagged with a per-method number. Most login flows
 * then pass the reply to parseJson, which caches the account, uid, access token and token in
 * fields and in ZTSharedPrefs. realAuthName and refreshAccessToken read that cache, so they need
 * an earlier parsed login or stored values.
 */
package com.dorsara.thirdlogin.req;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorsara.thirdlogin.api.ZTInterworkWebActivity;
import com.dorsara.thirdlogin.bean.ZTLoginResult;
import com.dorsara.thirdlogin.interf.IZTApi;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.sdk.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZTApiImpl implements IZTApi {
    private static final String TAG = "ZTApiImpl";
    //sp key
    private static final String ZT_ACCOUNT = "zt_account";
    private static final String ZT_UID = "zt_uid";
    private static final String ZT_ACCESSTOKEN = "zt_accessToken";
    private static final String ZT_TOKEN = "zt_Token";
    /**
     * In-memory copies of the values parseJson stores. They are empty until a reply is parsed in
     * this process, and in that case readers fall back to the preference keys.
     */
    private String ztUid;
    private String ztAccount;
    private String ztAccessToken;
    private String ztToken;
    /**
     * Used as the status key read by parseJson, as the parameter name for the code in
     * thirdLoginApi, and as the mskey field read when loginType is 4.
     */
    private static final String ZT_CODE = "code";
    /**
     * Created eagerly when the class loads. The private constructor keeps it the only instance, so
     * every caller shares the cached login fields.
     */
    private static final ZTApiImpl   OUR_INSTANCE   = new ZTApiImpl();

    private ZTApiImpl() {
    }

    static public ZTApiImpl getInstance() {
        return OUR_INSTANCE;
    }

    /**
     * Prefers game_id from IZTLibBase user info. If that map is null or the value is empty, it
     * falls back to the game_id preference instead. For example, with no user info loaded, the
     * stored preference value is used.
     */
    private static String getGameId() {
        String gameId = "";
        if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
            gameId = IZTLibBase.getUserInfo().get("game_id");
        } else {
            Log.e(TAG, "getUserinfo null or gameId null from share");
            gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        }
        return gameId;
    }

    /**
     * Builds the parameters every request shares. For example, a map {account, password,
     * extra:"x"} yields {appid: gameId, extra:"x"}. A null or empty map yields only appid, and a
     * non-empty map without an extra key puts extra as null.
     */
    private Map<String, Object> getHttpMapCommon(Map<String, String> map) {
        Map<String, Object> mapRequest = new HashMap<>(16);
        mapRequest.put("appid", getGameId());
        if (map != null && map.size() > 0) {
            mapRequest.put("extra", map.get("extra"));
        }
        return mapRequest;
    }

    /**
     * Header map added to every request. It holds only the SDK version string.
     */
    private Map<String, Object> getHttpMapHeader() {
        Map<String, Object> mapHeaderRequest = new HashMap<>();
        mapHeaderRequest.put("sdk_version", "1.2.4");
        return mapHeaderRequest;
    }

    /**
     * Caches the login identity from a server reply. A null reply, or one with a non-zero code,
     * returns without touching the cache, so the previous values stay in place.
     */
    private void parseJson(final JSONObject jsonObject) {
        Log.i(TAG, "ParseJson start ");
        try {
            if (jsonObject == null) {
                Log.e(TAG, "ParseJson:  Jsonboject is Null");
                return;
            }
            // A reply with no code key is still parsed. Only an explicit non-zero code stops
            // caching.
            if (jsonObject.has(ZT_CODE)) {
                int nCode = jsonObject.getInt(ZT_CODE);
                if (nCode != 0) {
                    Log.e(TAG, String.format("ParseJson: %s", jsonObject.toString()));
                    return;
                }
            }
            // Gson maps the whole reply onto ZTLoginResult. A reply without a data section leaves
            // the cache unchanged.
            Gson gson = new Gson();
            ZTLoginResult result = gson.fromJson(jsonObject.toString(), ZTLoginResult.class);
            ZTLoginResult.DataResult dataResult = result.getData();
            if (dataResult == null) {
                Log.e(TAG, "ParseJson:  dataResult is Null");
                return;
            }
            Log.i(TAG, "ParseJson: account=" + dataResult.getAccount());
            // Preferences are written before the fields. If getContext or a put throws, the catch
            // below skips the field updates, while the earlier preference writes remain.
            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), ZT_ACCOUNT, dataResult.getAccount());
            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), ZT_UID, dataResult.getUid());
            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), ZT_ACCESSTOKEN, dataResult.getAccessToken());
            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), ZT_TOKEN, dataResult.getToken());

            ztUid = dataResult.getUid();
            ztAccount = dataResult.getAccount();
            ztAccessToken = dataResult.getAccessToken();
            ztToken = dataResult.getToken();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 账号密码登陆 http请求
     *
     * @param map 传入的参数
     */
    @Override
    public void accountPwdLogin(final Map<String, String> map) {
        // A null or empty map only logs. No ZTSendMsg callback fires, so the caller never hears a
        // result.
        if (map != null && map.size() > 0) {
            try {
                String account = map.get("account");
                String password = map.get("password");
                // The password is hashed with Md5Util before sending, and only the hash goes into
                // the request.
                String passwordMD5 = Md5Util.strMD5(password);
                Map<String, Object> mapRequest = new HashMap<>(16);
                mapRequest.put("username", account);
                mapRequest.put("userpwd", passwordMD5);
                // The common parameters are merged last. Their keys (appid, extra) differ from
                // username and userpwd, so nothing is overwritten.
                mapRequest.putAll(getInstance().getHttpMapCommon(map));

                ZTHttpService.post().url("https://login.sdk.example/v1/auth/account").
                        addParams(mapRequest).
                        addHeader(getHttpMapHeader())
                        .enqueue(new ZTNetCallback() {
                            @Override
                            public void onFailure(int error, String errorMsg) {
                                // Every callback checks ZTSendMsg.getInstance(). When it is null,
                                // the outcome is dropped silently.
                                if (ZTSendMsg.getInstance() != null) {
                                    ZTSendMsg.getInstance().loginCancelOrError(100, error, errorMsg);
                                }
                            }

                            @Override
                            public void onSuccess(int code, JSONObject jsonObject, String entity) {
                                if (ZTSendMsg.getInstance() != null) {
                                    // loginSucc runs before parseJson, so listeners see the reply
                                    // before the cached fields change. parseJson is also skipped
                                    // whenever ZTSendMsg is null.
                                    ZTSendMsg.getInstance().loginSucc(0, 100, jsonObject);
                                    parseJson(jsonObject);
                                }
                            }
                        });
            } catch (Throwable throwable) {
                // Errors while building or enqueueing the request are only printed. The method
                // still returns without any callback.
                throwable.printStackTrace();
            }
            return;
        }
        Log.e(TAG, "map is null,please input's paramter!");
    }

    /**
     * 坐标登陆  http请求
     *
     * @param map 传入的参数
     */
    @Override
    public void coordinateLogin(final Map<String, String> map) {
        Log.i(TAG, "coordinateLogin: start");
        // A null or empty map logs and returns without a callback, as in accountPwdLogin.
        if (map != null && map.size() > 0) {
            try {
                String account = map.get("account");
                String coordinate1 = map.get("coordinate1");
                String coordinate2 = map.get("coordinate2");
                String coordinate3 = map.get("coordinate3");
                Map<String, Object> mapRequest = new HashMap<>(16);
                mapRequest.put("username", account);
                mapRequest.put("coordinate1", coordinate1);
                mapRequest.put("coordinate2", coordinate2);
                mapRequest.put("coordinate3", coordinate3);
                // This step has its own try, so if building the common parameters throws, the
                // request still goes out, just without appid and extra.
                try {
                    mapRequest.putAll(getInstance().getHttpMapCommon(map));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                ZTHttpService.post().url("https://login.sdk.example/v1/auth/mt").
                        addParams(mapRequest).
                        addHeader(getHttpMapHeader()).
                        enqueue(new ZTNetCallback() {
                            @Override
                            public void onFailure(int error, String errorMsg) {
                                if (ZTSendMsg.getInstance() != null) {
                                    // This method reports with 34, the same tag dbToken uses.
                                    ZTSendMsg.getInstance().loginCancelOrError(34, error, errorMsg);
                                    Log.i(TAG, "coordinateLogin:onFailure| " + errorMsg);
                                }
                            }

                            @Override
                            public void onSuccess(int code, JSONObject jsonObject, String entity) {
                                if (ZTSendMsg.getInstance() != null) {
                                    ZTSendMsg.getInstance().loginSucc(0, 34, jsonObject);
                                    parseJson(jsonObject);
                                    Log.i(TAG, "coordinateLogin:onSuccess|Ok");
                                }
                            }
                        });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return;
        }
        Log.e(TAG, "Map is null,Please input's paramter!");
    }

    /**
     * 单点登陆 dbToken
     *
     * @param json json post参数
     */
    @Override
    public void dbToken(String json) {
        Log.d(TAG, "dbToken: start");
        try {
            // An empty or null json returns with only a log line and no callback.
            if (TextUtils.isEmpty(json)) {
                Log.e(TAG, "dbToken: Json is Null");
                return;
            }
            // Malformed JSON throws JSONException. The catch at the bottom only prints it, so no
            // callback fires.
            JSONObject jsonObject = new JSONObject(json);
            Map<String, Object> mapRequest = new HashMap<>(16);
            // Both keys are optional. A missing one is left out of the request rather than sent
            // empty. For example, {"account":"a"} produces {username:"a", appid:gameId}.
            if (jsonObject.has("account")) {
                mapRequest.put("username", jsonObject.getString("account"));
            }
            if (jsonObject.has("token")) {
                mapRequest.put("token", jsonObject.getString("token"));
            }
            // A null map adds only appid, never extra.
            mapRequest.putAll(getInstance().getHttpMapCommon(null));

            ZTHttpService.post().url("https://login.sdk.example/v1/auth/dba-token").
                    addParams(mapRequest).
                    addHeader(getHttpMapHeader()).
                    enqueue(new ZTNetCallback() {
                        @Override
                        public void onFailure(int error, String errorMsg) {
                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginCancelOrError(34, error, errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(int code, JSONObject jsonObject, String entity) {
                            if (ZTSendMsg.getInstance() != null) {
                                // The reply is not passed to parseJson, so a dbToken login does
                                // not update the cached identity.
                                ZTSendMsg.getInstance().loginSucc(0, 34, jsonObject);
                            }
                        }
                    });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 运营商登陆 http请求
     *
     * @param map 传入的参数
     */
    @Override
    public void mobileLogin(final Map<String, String> map) {
        // A null or empty map only logs, with no callback.
        if (map != null && map.size() > 0) {
            try {
                // The map's account and password entries are sent as uid and access_token.
                String uid = map.get("account");
                String access_token = map.get("password");
                Map<String, Object> mapRequest = new HashMap<>();
                mapRequest.put("uid", uid);
                mapRequest.put("access_token", access_token);
                mapRequest.putAll(getInstance().getHttpMapCommon(map));
                ZTHttpService.post().url("https://login.sdk.example/v1/auth/smcd").
                        addParams(mapRequest).
                        addHeader(getHttpMapHeader()).
                        enqueue(new ZTNetCallback() {
                            @Override
                            public void onFailure(int error, String errorMsg) {
                                if (ZTSendMsg.getInstance() != null) {
                                    // This method reports with 1, the same tag phoneAuth uses.
                                    ZTSendMsg.getInstance().loginCancelOrError(1, error, errorMsg);
                                }
                            }

                            @Override
                            public void onSuccess(int code, JSONObject jsonObject, String entity) {
                                if (ZTSendMsg.getInstance() != null) {
                                    ZTSendMsg.getInstance().loginSucc(0, 1, jsonObject);
                                    parseJson(jsonObject);
                                }
                            }
                        });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return;
        }
        Log.e(TAG, "map is null,please input's paramter!");
    }

    /**
     * 发送短信 http请求
     *
     * @param account 手机号码
     * @param map     传入的参数
     */
    @Override
    public void sendMobileCode(String account, Map<String, String> map) {
        // An empty account logs and returns before any request, with no callback.
        if (TextUtils.isEmpty(account)) {
            Log.e(TAG, "mobile is null,please input's mobile!");
            return;
        }
        Map<String, Object> mapRequest = new HashMap<>();
        mapRequest.put("account", account);
        String req_url = "https://login.sdk.example/v1/common/send-mpcode";
        // The map selects the endpoint. {"type":"1"} switches to the voice endpoint, while "2", a
        // missing type or a non-numeric value keeps the default SMS endpoint.
        if (map != null && map.size() > 0) {
            try {
                // parseInt of a missing or non-numeric value throws NumberFormatException. The
                // catch swallows it and the default URL stays.
                int type = Integer.parseInt(map.get("type"));
                if (type == 1) {
                    req_url = "https://login.sdk.example/v1/common/send-voice"; //语音短信
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        try {
            // The same map also feeds getHttpMapCommon, so extra is sent, possibly as null,
            // whenever the map is non-empty.
            mapRequest.putAll(getInstance().getHttpMapCommon(map));
            ZTHttpService.post().url(req_url).
                    addParams(mapRequest).
                    addHeader(getHttpMapHeader()).
                    enqueue(new ZTNetCallback() {
                        @Override
                        public void onFailure(int error, String errorMsg) {
                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginCancelOrError(53, error, errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(int code, JSONObject jsonObject, String entity) {
                            if (ZTSendMsg.getInstance() != null) {
                                // The reply is reported but not cached. Sending a code does not
                                // change the stored identity.
                                ZTSendMsg.getInstance().loginSucc(0, 53, jsonObject);
                            }
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 手机号码查询 http请求
     *
     * @param map 传入的参数
     */
    @Override
    public void queryFromPhone(final Map<String, String> map) {
        // A null or empty map only logs, with no callback.
        if (map != null && map.size() > 0) {
            try {
                // The map's account and password entries are sent as phonenum and mpcode.
                String account = map.get("account");
                String password = map.get("password");
                Map<String, Object> mapRequest = new HashMap<>(16);
                mapRequest.put("phonenum", account);
                mapRequest.put("mpcode", password);
                mapRequest.putAll(getInstance().getHttpMapCommon(map));

                ZTHttpService.post().url("https://login.sdk.example/v1/common/info-phone").
                        addParams(mapRequest).
                        addHeader(getHttpMapHeader()).
                        enqueue(new ZTNetCallback() {
                            @Override
                            public void onFailure(int error, String errorMsg) {
                                if (ZTSendMsg.getInstance() != null) {
                                    ZTSendMsg.getInstance().loginCancelOrError(98, error, errorMsg);
                                }
                            }

                            @Override
                            public void onSuccess(int errorCode, JSONObject jsonObject, String entity) {
                                if (ZTSendMsg.getInstance() != null) {
                                    // The lookup reply is reported with 98 and is not cached.
                                    ZTSendMsg.getInstance().loginSucc(0, 98, jsonObject);
                                }
                            }
                        });

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return;
        }
        Log.e(TAG, "map is null,please input's parameter!");
    }

    /**
     * 手机注册 http请求
     *
     * @param map 传入的参数
     */
    @Override
    public void phoneAuth(final Map<String, String> map) {
        // A null or empty map only logs, with no callback.
        if (map != null && map.size() > 0) {
            try {
                // The request matches queryFromPhone except that account is sent as username and a
                // different endpoint is used. Unlike that method, the reply here is cached via
                // parseJson.
                String account = map.get("account");
                String password = map.get("password");
                Map<String, Object> mapRequest = new HashMap<>(16);
                mapRequest.put("username", account);
                mapRequest.put("mpcode", password);
                mapRequest.putAll(getInstance().getHttpMapCommon(map));
                ZTHttpService.post().url("https://login.sdk.example/v1/auth/phone").
                        addParams(mapRequest).
                        addHeader(getHttpMapHeader()).
                        enqueue(new ZTNetCallback() {
                            @Override
                            public void onFailure(int error, String errorMsg) {
                                if (ZTSendMsg.getInstance() != null) {
                                    // This method reports with 1, the same tag mobileLogin uses.
                                    ZTSendMsg.getInstance().loginCancelOrError(1, error, errorMsg);
                                }
                            }

                            @Override
                            public void onSuccess(int code, JSONObject jsonObject, String entity) {
                                if (ZTSendMsg.getInstance() != null) {
                                    ZTSendMsg.getInstance().loginSucc(0, 1, jsonObject);
                                    parseJson(jsonObject);
                                }
                            }
                        });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return;
        }
        Log.e(TAG, "map is null,please input's parameter!");
    }

    /**
     * 用户实名认证
     */
    @Override
    public void realAuthName() {
        Log.i(TAG, "realAuthName");

        // Both checks return with only a log line. The activity is needed below to launch the
        // page.
        if (IZTLibBase.getInstance() == null) {
            Log.e(TAG, "realAuthName: IZTLibBase Is Null");
            return;
        }
        if (IZTLibBase.getInstance().getActivity() == null) {
            Log.e(TAG, "realAuthName: Activity Is Null");
            return;
        }

        // Fields cached by parseJson come first. If either is empty, the value stored under the
        // matching preference key is used instead.
        String account = ztAccount;
        String dbtoken = ztToken;
        if (TextUtils.isEmpty(account)) {
                account = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZT_ACCOUNT);
        }
        if (TextUtils.isEmpty(dbtoken)) {
            dbtoken = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZT_TOKEN);
        }
        // The intent is built from the library context but started from its activity, which
        // carries the account and token as extras.
        Intent intent = new Intent(IZTLibBase.getInstance().getContext(), ZTInterworkWebActivity.class);
        intent.putExtra(ZTURLConstans.BundleKey.ACCOUNT,account);
        intent.putExtra(ZTURLConstans.BundleKey.DBTOKEN,dbtoken);
        IZTLibBase.getInstance().getActivity().startActivity(intent);
        // Passing 0 for both animations starts the page with no transition animation.
        IZTLibBase.getInstance().getActivity().overridePendingTransition(0, 0);
    }

    /**
     * 刷新accessToken http请求
     */
    @Override
    public void refreshAccessToken() {
        try {
            Log.i(TAG, "refreshAccessToken");
            // As in realAuthName, each value comes from the cached field and falls back to its
            // preference key when empty.
            String uid = ztUid;
            String account = ztAccount;
            String accessToken = ztAccessToken;
            if (TextUtils.isEmpty(uid)) {
                uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZT_UID);
            }
            if (TextUtils.isEmpty(account)) {
                account = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZT_ACCOUNT);
            }
            if (TextUtils.isEmpty(accessToken)) {
                accessToken = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZT_ACCESSTOKEN);
            }
            // Unix time in whole seconds. The same t is both sent and signed, so the server can
            // recompute the sign.
            long t = System.currentTimeMillis() / 1000;
            Map<String, Object> map = new HashMap<>(16);
            map.put("uid", uid);
            map.put("username", account);
            map.put("accessToken", accessToken);
            map.put("t", t);
            // The sign is the MD5 of account, accessToken, t and uid joined with dots, in that
            // order. For example, account "a", token "b", t 100 and uid "u" sign "a.b.100.u".
            // Changing the order or separator changes the sign.
            String sign = Md5Util.strMD5(account + "." + accessToken + "." + t + "." + uid);
            map.put("sign", sign);
            Log.e(TAG, "refreshAccessToken: t=" + System.currentTimeMillis() / 1000);
            // A null map adds only appid to the signed parameters. appid is not part of the sign.
            map.putAll(getInstance().getHttpMapCommon(null));
            ZTHttpService.post().url("https://login.sdk.example/v1/auth/access-token").
                    addParams(map).
                    addHeader(getHttpMapHeader()).
                    enqueue(new ZTNetCallback() {
                        @Override
                        public void onFailure(int error, String errorMsg) {
                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginCancelOrError(32, error, errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(int code, JSONObject jsonObject, String entity) {
                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginSucc(0, 32, jsonObject);
                                // parseJson replaces the cached tokens with those from the refresh
                                // reply, as long as its code is 0 or absent.
                                parseJson(jsonObject);
                            }
                        }
                    });

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * 三方登录http接口调用
     *
     * @param loginType 登录类型：1 qq，4 微信，16/23 gamm
     * @param mskey     三方授权返回的json
     */
    @Override
    public void thirdLoginApi(final int loginType, String mskey) {
        // For a loginType other than 1, 4, 16 or 23, code and channel stay empty and the request
        // is still sent with empty values.
        String code = "";
        String channel = "";
        try {
            try {
                // A malformed mskey, or one missing the needed key, throws JSONException. That is
                // reported with 38, with loginType passed in the error position, and the method
                // returns before any request.
                JSONObject jsonInfo = new JSONObject(mskey);

                // For example, loginType 4 with mskey {"code":"abc"} gives channel "wx" and code
                // "abc". Type 1 reads access_token instead, and 16 or 23 read authCode.
                if (1 == loginType) {
                    channel = "qq";
                    code = jsonInfo.getString("access_token");

                } else if (4 == loginType) {
                    channel = "wx";
                    code = jsonInfo.getString(ZT_CODE);

                } else if (16 == loginType || 23 == loginType) {
                    channel = "gamm";
                    code = jsonInfo.getString("authCode");

                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (ZTSendMsg.getInstance() != null) {
                    ZTSendMsg.getInstance().loginCancelOrError(38, loginType, e.getMessage());
                }
                return;
            }

            String appid = "";
            Map<String, Object> mapRequest = new HashMap<>();
            // channel_appid stays empty when MShareSDK or its platform is null.
            if (MShareSDK.getInstance() != null) {
                if (MShareSDK.getInstance().getmPlatform() != null) {
                    appid = MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID");
                }
            }
            Log.i("base", "thirdLoginApi: channel_appid=" + appid + ",channel = " + channel + ",gameId=" + getGameId());

            mapRequest.put("channel_appid", appid);
            mapRequest.put(ZT_CODE, code);
            mapRequest.put("channel", channel);
            // A null map means only appid is merged, never extra.
            mapRequest.putAll(getInstance().getHttpMapCommon(null));
            ZTHttpService.post().url("https://login.sdk.example/v1/auth/3rd").
                    addParams(mapRequest).
                    addHeader(getHttpMapHeader()).
                    enqueue(new ZTNetCallback() {
                        @Override
                        public void onFailure(int error, String errorMsg) {
                            // On failure, the platform's onDestroy runs before the error is
                            // reported with 38.
                            MShareSDK.getInstance().getmPlatform().onDestroy();
                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginCancelOrError(38, error, errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(int errorCode, JSONObject jsonObject, String entity) {
                            ZTGiantCommonUtils.ZTLog.d("thirdLogin success");
                            if (!TextUtils.isEmpty(jsonObject.toString())) {
                                if (ZTSendMsg.getInstance() != null) {
                                    // Unlike the other methods, which pass 0, this passes
                                    // loginType as loginSucc's first argument. parseJson then
                                    // caches the identity from the reply.
                                    ZTSendMsg.getInstance().loginSucc(loginType, 38, jsonObject);
                                    parseJson(jsonObject);
                                }
                            }
                        }
                    });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
