package com.mobile.fps.cmstrike.zhibo.net.http;

import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a request's JSON to the live server and returns the reply body.
 */
public class HttpUtils {

    public static String http(String url, String jsonParam) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = con.getOutputStream()) {
            out.write(jsonParam.getBytes("UTF-8"));
        }
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("http " + con.getResponseCode() + " " + url);
        }
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) body.write(buffer, 0, len);
            return body.toString("UTF-8");
        }
    }

    /** Lower-case hex MD5 of s in UTF-8. */
    public static String MD5(String s) {
        return NDMD5Utils.MD5(s);
    }
}
