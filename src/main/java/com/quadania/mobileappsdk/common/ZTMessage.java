package com.quadania.mobileappsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message for the game: errcode plus a JSON body, handed on by IZTLibBase.sendMessage.
 */
public class ZTMessage {
    public int errcode;
    private JSONObject json_obj = new JSONObject();

    public void put(String key, Object value) {
        try {
            json_obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson_obj() {
        return json_obj;
    }

    /**
     * Replaces the whole body, e.g. with the server's answer.
     */
    public void setJson_obj(JSONObject json_obj) {
        this.json_obj = json_obj;
    }
}
