/*
 * Sends blocking GET and POST requests through HttpURLConnection and returns the response body as
 * a string. Only a 200 response is read: post returns null and get returns "" for any other
 * status. Both methods log the scheme, URL and result at debug level. Because the timeout flag is
 * a constant true, every connection gets a 12000 ms connect and read timeout.
 */
package com.mobile.fps.cmstrike.com.net.api;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
    private static final String TAG = "HTTP";
    private static final boolean IS_SET_TIMEOUT = true;
    private static final int HTTP_TIME_OUT = 12000;


    public static String post(String uri, String param) throws IOException {
        String type = uri.toLowerCase().startsWith("https")?"https":"http";
        log(type);
        URL url = new URL(uri);
        HttpURLConnection con = (HttpURLConnection) url
                .openConnection();
        // Output must be enabled before getOutputStream is called, or that call throws.
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        if(IS_SET_TIMEOUT){
            con.setConnectTimeout(HTTP_TIME_OUT);
            con.setReadTimeout(HTTP_TIME_OUT);
        }

        //转换为字节数组
        byte[] data = param.getBytes();
        //设置文件长度
        con.setRequestProperty("Content-length", "" + (data.length));
        con.setRequestProperty("Content-Type", "application/octet-stream");
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Charset", "UTF-8");

        //得到输出流
        OutputStream outputStream = con.getOutputStream();

        //字符串转化字节数组写入
        outputStream.write(data);

        outputStream.close();

        String resultString = null;
        // getResponseCode sends the written body and waits for the status line; any status but 200
        // leaves the result null.
        int respCode = con.getResponseCode();
        if (HttpURLConnection.HTTP_OK == respCode) {
            // 获取返回的数据 ，获取0k（200）才获取数据，不然返回的是错误流数据
            StringBuffer sbf = new StringBuffer();
            BufferedReader bfReader = new BufferedReader(new InputStreamReader(
                    con.getInputStream(), "UTF-8"));
            String temp = null;
            // readLine strips line endings and each line gets "\n" back, so "a\r\nb" comes back as
            // "a\nb\n" and a non-empty result always ends in a newline.
            while ((temp = bfReader.readLine()) != null) {
                sbf.append(temp).append("\n");
            }
            bfReader.close();
            resultString = sbf.toString();
        }
        log("---------POST---------");
        log("url=>"+uri);
        log("result=>"+resultString);
        log("---------POST---------");
        return resultString;
    }



    public static String get(String uri) throws IOException {
        String type = uri.toLowerCase().startsWith("https")?"https":"http";
        log(type);
        URL url = new URL(uri);
        HttpURLConnection con = (HttpURLConnection) url
                .openConnection();
        if(IS_SET_TIMEOUT) {
            con.setConnectTimeout(HTTP_TIME_OUT);
            con.setReadTimeout(HTTP_TIME_OUT);
        }
        // Unlike post, a non-200 status yields "" rather than null.
        String resultString = "";
        int respCode = con.getResponseCode();
        if (HttpURLConnection.HTTP_OK == respCode) {
            // 获取返回的数据
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected in 1024-byte chunks and decoded once at the end, so a multi-byte
            // UTF-8 character split across two reads still decodes correctly.
            byte[] buffer = new byte[1024];
            int len = -1;
            while (-1 != (len = in.read(buffer))) {
                out.write(buffer, 0, len);
                out.flush();
            }
            resultString = new String(out.toString("utf-8"));
        }

        log("---------GET---------");
        log("ur=>"+uri);
        log("result=>"+resultString);
        log("---------GET---------");
        return resultString;
    }






    private static void log(String msg) {
        Log.d(TAG,msg);
    }
}
