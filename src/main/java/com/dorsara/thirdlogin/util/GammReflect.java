/*
 * Turns a request object into a URL query string by reflection, one name=value pair per non-static
 * public field whose value is not null.
 */
package com.dorsara.thirdlogin.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

public class GammReflect {

    /**
     * "?name=value&..." from the request's public fields, inherited ones too, values URL-encoded.
     * Static fields and null values are left out.
     */
    public static String buildUriQuerys(Object req) {
        StringBuilder sb = new StringBuilder("?");
        // getFields returns public fields only, inherited ones included, in no particular order,
        // so the pair order can vary.
        for (Field field : req.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(req);
                if (value == null) {
                    continue;
                }
                // The separator goes before every pair but the first; with no pairs the result is
                // just "?". A field that fails to read or encode is logged and skipped.
                if (sb.length() > 1) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(field.getName(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (Exception e) {
                GammLog.e("buildUriQuerys", e.getMessage());
            }
        }
        return sb.toString();
    }
}
