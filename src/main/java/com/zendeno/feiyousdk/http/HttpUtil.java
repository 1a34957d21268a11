/*
 * Turns a parameter map into either a JSON body or a URL-encoded query string.
 */
package com.zendeno.feiyousdk.http;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数拼装
 */

public class HttpUtil {

    /**
     * POST请求参数: {key=value,key=value} --> {"key":"value","key":"value"}
     */
    public static String JSONParams(Map<String, Object> params) {
        return new JSONObject(params).toString();
    }

    /**
     * GET请求参数: {key=value,key=value} --> key=value&key=value (URL编码)
     */
    public static String prepareParam(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order, which HashMap doesn't fix, and an empty map
        // gives an empty string.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }
}
