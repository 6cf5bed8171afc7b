package com.quadania.mobileappsdk.utils;

import java.util.HashMap;
import java.util.Map;

public class ParseOrderUtils {

    /**
     * "a=b&c=d" gives {a=b, c=d}; a value keeps any further '='. Values are taken as written.
     */
    public static Map<String, String> parse(String order) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : order.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
