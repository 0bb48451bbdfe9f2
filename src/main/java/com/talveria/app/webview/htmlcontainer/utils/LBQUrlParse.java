/*
 * Stand-in for the app's missing URL helper LBQUrlParse, written from HtmlContainerActivity's calls:
 * the page id is md5(getUrlHostAndPath(url)); nav/titleStr/longClick are read from getUrlParams(url).
 */
package com.talveria.app.webview.htmlcontainer.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class LBQUrlParse {

    /** The url up to its query or fragment: scheme://host[:port]/path ("" for null). */
    public static String getUrlHostAndPath(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            end = q;
        }
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end);
    }

    /**
     * The query parameters (text after the first '?', up to a following '#'), URL-decoded as UTF-8,
     * in their order; a name without '=' maps to "". Empty map when there is no query.
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return params;
        }
        String query = url.substring(q + 1);
        int h = query.indexOf('#');
        if (h >= 0) {
            query = query.substring(0, h);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
