/*
 * Receives WebView requests from another process over Binder and dispatches each one by its action
 * string. Most actions become a ZTMessage that is forwarded through IZTLibBase.sendMessage.
 * "openSystemWeb" instead opens an http or https link in an external browser, and "switchAccount"
 * triggers an account switch. After dispatch, the caller's callback is answered with result 1. The
 * Context is used only to start the browser activity.
 */
package com.quadania.mobileappsdk.webview.aidl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quadania.mobileappsdk.aidl.IWebAidlCallback;
import com.quadania.mobileappsdk.aidl.IWebAidlInterface;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

public class ForumAidlInterface extends IWebAidlInterface.Stub {

    public static final String TAG = "ForumAidlInterface";

    /**
     * May be a non-Activity context, which is why the browser intent below carries
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    public ForumAidlInterface(Context context){
        this.context=context;
    }

    /**
     * Unknown actions match no branch but still get the callback below. The status argument is not
     * read here.
     */
    private void handleRemoteAction(int status,String action,String data,IWebAidlCallback callback){
        if("ForumCallback".equals(action)){
            sendLogEventMsg(data);
        }else if("webviewFinish".equals(action)){
            sendCloseMsg(data);
        }else if("webviewConnect".equals(action)){
            sendWebviewConnectMsg(data);
        }else if("webviewConnectImmediately".equals(action)){
            sendWebviewConnectImmediately(data);
        }else if("openSystemWeb".equals(action)){
            //打开一个外部浏览器，
            try {
                // Only http and https schemes launch anything; any other scheme is ignored. A
                // parse or launch exception is swallowed, so the callback still runs.
                Uri uri = Uri.parse(data);
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Starting an activity from a context outside an Activity task requires a new
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }catch (Throwable ex){
            }
        }else if("switchAccount".equals(action)){
            IZTLibBase.getInstance().switchAccountQuadaNia();
        }
        // Always reports code 1 with the action echoed and no data, whichever branch ran and
        // whether the browser opened. An exception from the remote callback, for example when its
        // process has died, is caught here.
        if(callback!=null){
            try {
                callback.onResult(1,action,null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleWebAction(int status,String action,String data,IWebAidlCallback callback){
        int pid=android.os.Process.myPid();
        // The logged pid shows which process serves this Binder call.
        GiantSDKLog.getInstance().i(String.format("MainProAidlInterface: 进程ID（%d）， WebView请求（%s）, 参数 （%s）",pid,action,data));
        try {
            // Catching here keeps a failure in dispatch from propagating back to the remote
            // caller.
            handleRemoteAction(status, action, data,callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps data as {"webType": data} under "msg" with type "webClose" and sends it with id 81.
     * Data "forum" gives msg {"webType":"forum"}.
     */
    public void sendCloseMsg(String data) {
        try {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0; // 状态
            msg.put("type", "webClose"); // 消息类型
            JSONObject json = new JSONObject();
            json.put("webType", data);

            msg.put("msg", json);

            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception whatever) {
            GiantSDKLog.getInstance().i(TAG, "ForumAidlInterface:sendPushMessage -- exception " + whatever.getMessage());
        }
    }

    /**
     * Same shape as sendCloseMsg, but the data goes under key "data" and the type is "logEvent".
     */
    public void sendLogEventMsg(String data) {
        try {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0; // 状态
            msg.put("type", "logEvent"); // 消息类型
            JSONObject json = new JSONObject();
            json.put("data", data);
            msg.put("msg", json);

            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception whatever) {
            GiantSDKLog.getInstance().i(TAG, "ForumAidlInterface:sendPushMessage -- exception " + whatever.getMessage());
        }
    }


    /**
     * Sends the raw string as "msg" without a JSON wrapper, under id 100 rather than the 81 used
     * by sendWebviewConnectMsg.
     */
    public void sendWebviewConnectImmediately(String data) {
        try {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0; // 状态
            msg.put("type", "webviewConnect"); // 消息类型
            msg.put("msg", data);

            IZTLibBase.getInstance().sendMessage(100, msg);
        } catch (Exception whatever) {
            GiantSDKLog.getInstance().i(TAG, "ForumAidlInterface:sendPushMessage -- exception " + whatever.getMessage());
        }
    }

    /**
     * Same message as sendWebviewConnectImmediately, but sent with id 81.
     */
    public void sendWebviewConnectMsg(String data) {
        try {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0; // 状态
            msg.put("type", "webviewConnect"); // 消息类型
            msg.put("msg", data);

            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception whatever) {
            GiantSDKLog.getInstance().i(TAG, "ForumAidlInterface:sendPushMessage -- exception " + whatever.getMessage());
        }
    }
}
