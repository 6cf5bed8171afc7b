/*
 * Runs a code-activation flow from one process-wide instance that holds the game, user, channel
 * and account fields sent with each request. initWithGameId stores the game id, the landscape flag
 * and the launching Activity. checkActived then stores the user fields and posts a check whose
 * result goes to the host library as message 48, caching a URL for obtaining codes. doActive posts
 * an entered code. On reply code "0" or "4" it finishes the registered Activities and sends
 * message 49; otherwise it shows a toast. showActiveView, showWebPage and every toast depend on
 * the Activity from initWithGameId, so that call must come first.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZTActive {
    /**
     * Created on the first getInstance call and reused after that, so ZTActiveView and the host
     * read and write the same fields.
     */
    private static ZTActive mInstance;

    private String mGameId = null;
    private String mChannelId = null;
    private String mUid = null;
    /**
     * Empty until a successful check in userIsActivated stores the "url" of the reply;
     * queryActiveURL opens a page only once this is non-empty.
     */
    public static String get_active_url = "";
    private String account = "";
    private boolean islog=true;

    /**
     * Filled by addActivity, which ZTActiveView calls from its onCreate; close finishes and then
     * clears these entries.
     */
    private ArrayList<Activity> mActivities = new ArrayList<Activity>();

    /**
     * Reads the host library's flag; ZTLog uses it to decide whether to write to logcat.
     */
    public boolean getDebugMode() {
        return IZTLibBase.getInstance().getDebugMode();
    }

    public static ZTActive getInstance() {
        if (null == mInstance) {
            mInstance = new ZTActive();
        }

        return mInstance;
    }

    /**
     * Set by initWithGameId and shared by all instances. Before that it is null: toasts are then
     * skipped by ZTToast's null check, while showActiveView would fail on startActivity.
     */
    private static Activity mContext;
    private boolean isLandscape;

    public ZTActive() {
    }

    /**
     * An empty game id is only logged; it is still stored and later sent as game_id in both
     * requests.
     */
    public void initWithGameId(Activity context, String gameID,boolean isLandscape) {
        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:initWithGameId--quadania version" + getZTActiveVersion());


        this.isLandscape = isLandscape;
        mGameId = gameID;
        mContext = context;
        if (TextUtils.isEmpty(mGameId)) {
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:initWithGameId--gameId不能为空");
        }
        if (TextUtils.isEmpty(mGameId)) {
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:initWithGameId--gameId不能为空");
        }
        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:initWithGameId--gameId:" + mGameId+"isLandscape:"+isLandscape);
    }

    public void addActivity(Activity mActivity) {
        mActivities.add(mActivity);
    }

    /**
     * The same literal is sent as the X-SDK-Version header by doActive and userIsActivated.
     */
    public String getZTActiveVersion() {
        return "1.1.2_2018072615";
    }


    /**
     * 检查是否已激活
     *
     * @param userId:平台标识的用户id
     * @param account:玩家平台注册的帐号
     */

    public void checkActived(String userId, String channelId, String account) {
        // Like initWithGameId, empty values are only logged; the check request is still sent with
        // whatever was given.
        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:checkActived--"+"userId:" + userId + ",channelId:" + channelId+",account:"+account);
        this.mChannelId = channelId;
        this.mUid = userId;
        this.account = account;
        if (TextUtils.isEmpty(this.mUid)) {
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:checkActived--userId不能为空");
        }
        if (TextUtils.isEmpty(this.mChannelId)) {
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:checkActived--channelId不能为空");
        }
        if (TextUtils.isEmpty(this.account)) {
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:checkActived--account不能为空");
        }
        // The outcome arrives asynchronously as message 48, never as a return value.
        userIsActivated();
    }

    /**
     * 激活
     *
     * @param activeCode
     */
    public void doActive(String activeCode) {
        GiantSDKLog.getInstance().i("GiantActive", "ZTActive:doActive");


        RequestParams params = new RequestParams();
        params.put("game_id", mGameId);
        params.put("uid", mUid);
        params.put("channel_id", mChannelId);
        // activeCode must be non-null, since trim runs before the request is built; ZTActiveView
        // passes only trimmed, non-empty codes.
        params.put("cdkey", activeCode.trim());
        params.put("account", account);
        Map<String, Object> headMap = new HashMap<>();
        headMap.put("X-SDK-Version", "1.1.2_2018072615");
        headMap.put("Host", "plugin.sdk.example");
        ZTHttpService.post().url(ZTActiveConstants.activeURI).addParams(params).addHeader(headMap).enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onServerFailure(int code, String error) {
                super.onServerFailure(code, error);
                GiantSDKLog.getInstance().d("GiantActive", "ZTActive:doActive--request error,code:" + code + ",error:" + error);
                // The error text becomes a toast through onFailure; this path sends no message of
                // its own.
                onFailure(error);

            }

            @Override
            public void onSuccess(ZTHttpBaseBean result) {
                super.onSuccess(result);
                try {
                    String mesg = null;
                    String response = result.rawResponse;
                    GiantSDKLog.getInstance().d("GiantActive", "ZTActive:doActive-- response:" + response);
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");
                    // Both "0" and "4" count as success: the registered Activities are finished
                    // first, then message 49 carries errcode 0 and the full reply.
                    if ("0".equals(code) || "4".equals(code)) {
                        ZTActive.this.close();
                        ZTMessage msg = new ZTMessage();
                        msg.errcode = 0;
                        msg.setJson_obj(json);
                        IZTLibBase.getInstance().sendMessage(49, msg);

                    } else {

                        // Any other code shows the reply's "info" text as a toast, if present and
                        // non-empty, and sends no message.
                        if (json.has("info")) {
                            mesg = json.getString("info");
                            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:doActive-- info:" + mesg);
                        }

                        if (!TextUtils.isEmpty(mesg)) {
                            ZTToast.showShort(mContext, mesg);
                        }
                    }
                } catch (Exception e) {
                    // Reached when the reply is not JSON or lacks "code"; the user sees a fixed
                    // toast instead.
                    GiantSDKLog.getInstance().d("GiantActive", "ZTActive:doActive--exception:" + e.getMessage());
                    ZTToast.showShort(mContext, ZTActiveConstants.SuccessJSONException);
                }


            }

        });


    }

    public void showActiveView() {
        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:showActiveView");
        // Uses the Activity stored by initWithGameId as the context that starts ZTActiveView.
        Intent intent = new Intent(mContext, ZTActiveView.class);
        mContext.startActivity(intent);
    }

    public void closeActiveView() {
        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:closeActiveView");
        close();

    }

    /**
     * Finishes each registered Activity, then clears the list so that a second call does nothing;
     * any exception is logged and swallowed.
     */
    public void close() {
        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:close");
        try {
            if (null != mActivities && mActivities.size() > 0) {
                for (Activity item : mActivities) {
                    GiantSDKLog.getInstance().i("GiantActive", "ZTActive:close--finish");
                    item.finish();
                }
                mActivities.clear();
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:close--exception:" + e.getMessage());
        }

    }

    /**
     * Finishes no Activity itself; it only sends message 50 with errcode 0 to the host library.
     */
    public void shouldClosed() {
        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:shouldClosed");
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        IZTLibBase.getInstance().sendMessage(50, msg);


    }


    public void queryActiveURL() {
        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:queryActiveURL--url:" + get_active_url);
        // With no URL cached by a successful check, this only logs; no page opens and the user
        // gets no toast.
        if (TextUtils.isEmpty(get_active_url)) {
            GiantSDKLog.getInstance().i("GiantActive", "请联系sdk配置该游戏的获取激活码的网址！");
        } else {
            showWebPage(get_active_url);
        }

    }
    /**
     * Turns a failure body into toast text. Text not starting with "{" and ending in ")" is used
     * as is, with code -1. Otherwise it is parsed as JSON, taking "detail" and "status". For
     * example, {"detail":"bad","status":403} gives "bad" and 403, which getToastInfo turns into
     * "bad(10403)". Text such as "timeout" fails to parse, so the catch shows "timeout(10001)".
     */
    private void onFailure(String response) {
        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:onFailure--content:" +response);

        try {

            String content="";
            int code=-1;
            if (TextUtils.isEmpty(response)) {
                ZTToast.showShort(mContext, ZTActiveConstants.FailContentNull);
                return;

            } else if(!response.startsWith("{") && response.endsWith(")")){
                content = response;
                code=-1;
            }else{

                JSONObject json = new JSONObject(response);
                content=json.toString();
                if(json.has("detail")){
                    content=json.getString("detail");
                }
                if(json.has("status")){
                    code=json.getInt("status");
                }

            }
            content = getToastInfo(content, code);
            ZTToast.showShort(mContext, content);
        }catch (Exception e){
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:onFailure--exception:" +e.getMessage());
            ZTToast.showShort(mContext, getToastInfo(response, -1));
        }


    }
    private String getToastInfo(String content, int errCode) {
        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:getToastInfo--content:" + content+",code:"+errCode);
        try {

            // A code of -1 becomes "001"; any other code is written in decimal, so 403 gives
            // "403".
            String code= (errCode==-1? "001":(errCode+""));
            if (TextUtils.isEmpty(content)) {
                // With empty content, the generic exception text gets the suffix, e.g. "(10001)".
                return ZTException.getExceptionStr() + "(10" + code + ")";

            }
            // Text over 50 characters is replaced by the generic exception text before the suffix
            // is added.
            if(content.length()>50){
                content = ZTException.getExceptionStr();
            }

            // The suffix is appended unless the text already contains "(" and ends with ")". So
            // "Timeout(500)" stays as is, while "bad" becomes "bad(10403)".
            if (!content.contains("(") || !content.endsWith(")") ) {
                content = content + "(10" + code + ")";
            }
            return content;
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:getToastInfo--exception:" + e.getMessage());


            return ZTActiveConstants.getToastInfoException;
        }
    }



    /**
     * Hands the URL to any app handling ACTION_VIEW; a failure, such as no handler or a null
     * context, is only logged.
     */
    private static void showWebPage(String url) {
        try {
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:showWebPage-- url:" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:showWebPage--exception:" + e.getMessage());
        }
    }

    /**
     * ZTActiveView reads this flag in onCreate to set its orientation.
     */
    public boolean isLandscape() {
        return isLandscape;
    }

    /**
     * 判断是否已激活
     */
    private void userIsActivated() {
        GiantSDKLog.getInstance().i("GiantActive", "ZTActive:userIsActivated()");
        final ZTMessage msg = new ZTMessage();
        // errcode starts at 1 and becomes 0 only when code is "0" and info.status is "1". Every
        // other reply, and a failed request, still sends message 48, with errcode 1.
        msg.errcode = 1;
        // When the host's user info maps "checkActived_Close" to "1", no request is made and
        // message 48 goes out at once with errcode 1.
        if("1".equals(IZTLibBase.getUserInfo().get("checkActived_Close"))){
            GiantSDKLog.getInstance().i("GiantActive", "ZTActive:userIsActivated -- The on-off is off");
            IZTLibBase.getInstance().sendMessage(48, msg);
            return;
        }


        try {

            RequestParams params = new RequestParams();
            params.put("game_id", mGameId);
            params.put("account", account);
            params.put("uid", mUid);
            params.put("channel_id", mChannelId);
            Map<String, Object> headMap = new HashMap<>();
            headMap.put("X-SDK-Version", "1.1.2_2018072615");
            headMap.put("Host", "plugin.sdk.example");
            ZTHttpService.post().url(ZTActiveConstants.NEEDACTIVEURI).addParams(params).addHeader(headMap).enqueue(new ZTDefaultAsynCallback() {
                @Override
                public void onServerFailure(int code, String error) {
                    super.onServerFailure(code, error);
                    GiantSDKLog.getInstance().d("GiantActive", "ZTActive:userIsActivated--request error,code:" + code + ",error:" + error);
                    // The user sees a toast from onFailure before the host receives message 48.
                    onFailure(error);
                    IZTLibBase.getInstance().sendMessage(48, msg);
                }

                @Override
                public void onNetFailure(Throwable error) {
                    super.onNetFailure(error);
                    // A network failure shows no toast; only message 48 is sent.
                    IZTLibBase.getInstance().sendMessage(48, msg);
                }

                @Override
                public void onSuccess(ZTHttpBaseBean result) {
                    super.onSuccess(result);
                    try {

                        String response = result.rawResponse;
                        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:userIsActivated-- response:" + response);
                        JSONObject json = new JSONObject(response);
                        String code = json.getString("code");
                        if ("0".equals(code)) {
                            // "info" holds JSON as text, so it is parsed a second time to read
                            // "status" and "url".
                            String info = json.getString("info");
                            JSONObject infojson = new JSONObject(info);
                            String status = infojson.getString("status");
                            if ("1".equals(status)) {
                                // If "url" is missing, getString throws before errcode is cleared,
                                // so the catch sends errcode 1.
                                ZTActive.get_active_url = infojson.getString("url");

                                msg.errcode = 0;
                                GiantSDKLog.getInstance().d("GiantActive", "ZTActive:userIsActivated-- url:" + ZTActive.get_active_url);
                            }
                        }

                        // The reply is attached whatever errcode ends up as, so the host can read
                        // it in every parsed case.
                        msg.setJson_obj(json);
                        IZTLibBase.getInstance().sendMessage(48, msg);
                    } catch (Exception e) {
                        // A reply that cannot be parsed shows a toast; message 48 still goes out,
                        // with errcode 1.
                        GiantSDKLog.getInstance().d("GiantActive", "ZTActive:userIsActivated--exception:" + e.getMessage());
                        ZTToast.showShort(mContext, ZTActiveConstants.SuccessJSONException);
                        IZTLibBase.getInstance().sendMessage(48, msg);
                    }


                }
            });

        } catch (Exception e) {
            // This catch covers only building and queueing the request; if it fires, no message 48
            // is sent.
            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:userIsActivated:outside--exception:" + e.getMessage());
        }

    }


    public void isDebugMode() {
        // Only sets islog; getDebugMode still reads the host library's flag.
        islog = true;
    }
}
