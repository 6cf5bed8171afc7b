package com.quadania.mobileappsdk.aidl;

import com.quadania.mobileappsdk.aidl.IWebAidlCallback;

// A web page's action, handed from the web process to the process that handles it.
interface IWebAidlInterface {
    void handleWebAction(int actionID, String actionName, String data, IWebAidlCallback callback);
}
