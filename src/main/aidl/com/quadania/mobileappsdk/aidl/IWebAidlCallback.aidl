package com.quadania.mobileappsdk.aidl;

// Answer to a web action handled in another process.
interface IWebAidlCallback {
    void onResult(int status, String action, String data);
}
