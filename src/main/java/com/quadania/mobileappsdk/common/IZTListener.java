package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * The game's callback for every SDK result: the action id, its error code and the message JSON.
 */
public interface IZTListener {

    void onFinished(int action, int errcode, JSONObject msg);
}
