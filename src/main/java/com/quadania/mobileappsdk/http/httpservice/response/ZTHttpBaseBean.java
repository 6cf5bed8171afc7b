package com.quadania.mobileappsdk.http.httpservice.response;

import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP answer: status code, body, status text and headers (names matched ignoring case).
 */
public class ZTHttpBaseBean {
    public int errorCode;
    public String rawResponse;
    public String errorMsg;
    public Map<String, String> rawHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
}
