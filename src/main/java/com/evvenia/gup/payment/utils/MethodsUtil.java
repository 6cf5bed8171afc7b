/*
 * Builds pay page addresses from two sources. getPayUrl reads the GiantPayReq in the intent and
 * returns only a query. The oversea and ZTHT builders read the stored pay info from IZTLibBase and
 * put their fixed page address in front. Each path fills an ordered map and hands it to query,
 * which drops null values and URL-encodes the rest, so the parameter order in the URL follows the
 * put order.
 */
package com.evvenia.gup.payment.utils;

import android.content.Context;
import android.content.Intent;

import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the addresses of the pay pages WebPayActivity loads.
 */
public class MethodsUtil {
    private static final String OVERSEA_PAY_URL = "https://pay-sdk.example/oversea";
    private static final String ZTHT_PAY_URL = "https://pay-sdk.example/ztht";

    /**
     * The query ("?appid=...&sign=...") of the request in the intent, for https://pay-sdk.example/app.
     */
    public static String getPayUrl(Context context, Intent intent) throws UnsupportedEncodingException {
        // A missing extra makes req null, and the first getter below then throws a
        // NullPointerException; an extra of another type throws ClassCastException.
        GiantPayReq req = (GiantPayReq) intent.getSerializableExtra(ConstantsUtil.GIANT_PAY_REQ);
        // LinkedHashMap keeps insertion order, so the query runs from appid to productName,
        // leaving out any null field.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", req.getAppid());
        params.put("pid", req.getPid());
        params.put("timestamp", req.getTimestamp());
        params.put("key", req.getKey());
        params.put("notify", req.getNotify());
        params.put("uid", req.getUid());
        params.put("fee", req.getFee());
        params.put("order3rd", req.getOrder3rd());
        params.put("viewtype", req.getViewType());
        params.put("v", req.getVersion());
        params.put("sign", req.getSign());
        params.put("subject", req.getSubject());
        params.put("paypeople", req.getPaypeople());
        params.put("productId", req.getProductId());
        params.put("productName", req.getProductName());
        return query(params);
    }

    /**
     * The oversea page for the stored pay info, in the SDK language of the context.
     */
    public static String getOverseaPayUrl(Context context) throws UnsupportedEncodingException {
        Map<String, String> params = payInfoParams();
        // toLanguageTag gives a BCP 47 tag such as "zh-CN" or "en-US".
        params.put("lang", context.getResources().getConfiguration().locale.toLanguageTag());
        return OVERSEA_PAY_URL + query(params);
    }

    /**
     * The ZTHT page for the stored pay info.
     */
    public static String getZTHTPayUrl() throws UnsupportedEncodingException {
        return ZTHT_PAY_URL + query(payInfoParams());
    }

    /**
     * Returns a new mutable map on each call, so getOverseaPayUrl can add lang without affecting
     * later calls.
     */
    private static Map<String, String> payInfoParams() {
        ZTPayInfo payInfo = IZTLibBase.getPayInfo();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", payInfo.getGameId());
        params.put("order3rd", payInfo.getOrderId());
        params.put("productId", payInfo.getProductId());
        params.put("productName", payInfo.getProductName());
        return params;
    }

    /**
     * "?name=value&..." with the values URL-encoded; null values are left out.
     */
    private static String query(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The first kept pair opens with '?' and the rest with '&', so an all-null map gives
            // "" rather than "?". Keys are appended unencoded. For example, {appid=a, pid=null,
            // fee=1} gives "?appid=a&fee=1".
            sb.append(sb.length() == 0 ? '?' : '&');
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
