package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GADCJson2Map {

    /**
     * The top-level entries of a JSON object; nested objects and arrays are kept as they are.
     */
    public static Map<String, Object> json2MapO(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.get(key));
        }
        return map;
    }
}
