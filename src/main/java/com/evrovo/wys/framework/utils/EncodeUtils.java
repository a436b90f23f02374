/*
 * URL-encodes text as UTF-8 for use in query strings, and turns null into an empty string.
 */
package com.evrovo.wys.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网址参数编码
 */
public class EncodeUtils {

    /**
     * utf-8 的网址编码，如 "一班" 得到 "%E4%B8%80%E7%8F%AD"；null 得到空串
     */
    public static String encode(String text) {
        try {
            // URLEncoder turns spaces into '+', not %20.
            return text == null ? "" : URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
