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
        int questionMark = url.indexOf('?');
        int hashMark = url.indexOf('#');
        if (questionMark >= 0) {
            end = questionMark;
        }
        if (hashMark >= 0 && hashMark < end) {
            end = hashMark;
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
        int questionMark = url.indexOf('?');
        if (questionMark < 0) {
            return params;
        }
        String query = url.substring(questionMark + 1);
        int hashMark = query.indexOf('#');
        if (hashMark >= 0) {
            query = query.substring(0, hashMark);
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
