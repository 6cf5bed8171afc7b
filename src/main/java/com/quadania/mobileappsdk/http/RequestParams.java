package com.quadania.mobileappsdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields for ZTHttpService, in the order they were put.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
