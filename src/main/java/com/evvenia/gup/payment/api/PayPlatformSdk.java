/*
 * Acts as the single entry point for payments: initSDK picks one BasePayStrategy by an integer
 * type, and pay, the query and restore calls and the activity lifecycle hooks all delegate to it.
 * pay records the caller's IPayCallback and order3rd, and callback later reports a status to that
 * callback once and can close WebPayActivity. updatePageStatus opens WebPayActivity with a status
 * value from a background thread, using the activity stored by initSDK, so initSDK must come
 * before every other call.
 */
package com.evvenia.gup.payment.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.base.DefaultPayStrategy;
import com.evvenia.gup.payment.base.OverseaPayStrategy;
import com.evvenia.gup.payment.base.ZTHTPayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.GiantPayResp;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 1SDK提供的开放能能力
 * 1.1初始化
 * 1.2支付
 * 2SDK所需要实现的能力
 * 2.1支付成功的回调接口
 */
public final class PayPlatformSdk {
    /**
     * Starts at 50, the same value notifyUI passes for result code 6001; only the setter changes
     * it in this class.
     */
    private volatile int currentState = 50;
    private volatile String dcversion;
    private String appid;


    private boolean mIsHorizontalScreen;

    public boolean ismIsHorizontalScreen() {
        return mIsHorizontalScreen;
    }

    public void setmIsHorizontalScreen(boolean mIsHorizontalScreen) {
        this.mIsHorizontalScreen = mIsHorizontalScreen;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * The holder's static field is created on the first getInstance call, through JVM class
     * initialization, which runs once.
     */
    private static class Holder {
        private static final PayPlatformSdk INSTANCE = new PayPlatformSdk();
    }

    private BasePayStrategy mCurrentPayStrategy;
    /**
     * Static and public; it is set by pay and cleared by the first callback, so a second callback
     * for the same payment reaches no one.
     */
    public static IPayCallback mIPayCallback;


    public static PayPlatformSdk getInstance() {
        return Holder.INSTANCE;
    }




    private Activity activity;

    private String order3rd;

    public void setLog(){

    }
    public void initSDK(Activity activity,int type) {
        this.activity=activity;
        GiantSDKLog.getInstance().i("GiantSdkPayBase","PayPlatformSdk:initSDK-payType="+type);
        try{
            // Types 1 and 4 load their strategy classes by name through reflection, so a build
            // without those modules still compiles. If such a class is missing, the Throwable is
            // logged and the previous strategy, or null on a first call, stays in place. Any type
            // outside 0 to 4 also leaves the strategy unchanged.
            if (type==0){
                mCurrentPayStrategy=new DefaultPayStrategy(null,activity);
            }
            else if (1==type){
                mCurrentPayStrategy= ReflectUtils.reflect("com.evvenia.gup.payment.gp.GpPaySdk").newInstance(new HashMap<String, String>(),activity).get();
                // After the type 1 strategy is created, makeUp runs at once with a null map.
                makeUp(null);
            }else if (2==type){
                mCurrentPayStrategy=new OverseaPayStrategy(null,activity);
            }else if (3==type){
                mCurrentPayStrategy=new ZTHTPayStrategy(null,activity);
            }else if(4==type){
                mCurrentPayStrategy= ReflectUtils.reflect("com.evvenia.gup.payment.onestore.OneStorePaySdk").newInstance(new HashMap<String, String>(),activity).get();
            }
        }catch (Throwable e){
            GiantSDKLog.getInstance().e("GiantSdkPayBase","PayPlatformSdk:initSDK-支付初始化异常，请检查对接步骤...");
            GiantSDKLog.getInstance().d("GiantSdkPayBase","请检查\n1.对接了google支付没有配置google支付的gradle\n2.对接官方支付，config.payment.method配置的是google支付");
            GiantSDKLog.getInstance().e("GiantSdkPayBase","Throwable:"+e.getMessage());
        }
    }

    /**
     * initSDK must have chosen a strategy first, because mCurrentPayStrategy is used without a null
     * check. order3rd is kept so callback can report it.
     */
    public void pay(GiantPayReq request, IPayCallback callback) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:pay-GiantPayReq="+request.getProductId());
        mIPayCallback = callback;
        order3rd=request.getOrder3rd();
        mCurrentPayStrategy.doPay(request);
    }

    private boolean sendMessage=true;

    public boolean isSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(boolean sendMessage) {
        this.sendMessage = sendMessage;
    }

    public void callback(String content,int status){
        callback(content,status,true);
    }
    /**
     * With loadingback true, as in the two-argument overload, WebPayActivity is finished if it is
     * on the activity stack, and errors from that step are ignored.
     */
    public void callback(String content,int status,boolean loadingback) {

        GiantSDKLog.getInstance().i("GiantSdkPayBase","PayPlatformSdk:callback-msg="+content+",statue="+status+",isFinish"+"------"+loadingback);
        if (mIPayCallback != null) {
            // A fresh response carries the order3rd saved by the last pay call, and it carries the
            // message only when the message is non-empty.
            BasePayResq response=new GiantPayResp();
            response.setOrder3rd(order3rd);
            if (!TextUtils.isEmpty(content)){
                response.setExceptionMsg(content);
            }
            mIPayCallback.onPayResp(status,response);
            // sendMessage stays false from here on unless setSendMessage resets it.
            sendMessage=false;
            mIPayCallback = null;
        }
        try {
            if (loadingback) {
                if (ActivityUtils.isActivityExistsInStack(WebPayActivity.class)) {
                    ActivityUtils.finishActivity(WebPayActivity.class);
                }
            }
        }catch (Throwable e){

        }
    }


    public void getAlreadyPayList(Map<String, String> info){
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:getAlreadyPayList-");
        mCurrentPayStrategy.getAlreadyPayList(info);
    }
    public void getPaidList(Map<String, String> info){
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:getPaidList-");
        mCurrentPayStrategy.getPaidList(info);
    }
    public void makeUp(Map<String, String> info){
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:makeUp-");
        mCurrentPayStrategy.makeUp(info);
    }
    public void querySkuDetailsAsync(Map<String, String> info){
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:querySkuDetailsAsync-");
        mCurrentPayStrategy.querySkuDetailsAsync(info);
    }


    public void updatePageStatus(final String result,final int state){
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:updatePageStatus-resultStatus");
        try {
            // A new thread waits 500 ms, then starts WebPayActivity with state in the
            // GIANT_PAY_STATUS extra and no transition animation; any failure inside it is dropped
            // silently.
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        Intent intent = new Intent(PayPlatformSdk.this.activity,
                                WebPayActivity.class);
                        intent.putExtra(ConstantsUtil.GIANT_PAY_STATUS, state);
                        PayPlatformSdk.this.activity.startActivity(intent);
                        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:updatePageStatus-startActivity");
                        PayPlatformSdk.this.activity.overridePendingTransition(
                                0, 0);
                    }catch (Throwable e){

                    }
                }
            }.start();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * Each lifecycle hook is passed straight to the strategy, so it needs initSDK to have set one.
     */
    public void onCreate(Activity activity) {
        mCurrentPayStrategy.onCreate(activity);
    }

    public void onDestroy() {
        mCurrentPayStrategy.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        mCurrentPayStrategy.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mCurrentPayStrategy.onActivityResult(requestCode,resultCode,data);
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public String getDcversion() {
        return dcversion;
    }

    public void setDcversion(String dcversion) {
        this.dcversion = dcversion;
    }
}
