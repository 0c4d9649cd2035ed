/*
 * Both public calls go through request. It builds the parameter string with encode, opens an
 * HttpURLConnection with 15-second connect and read timeouts, and reads the whole reply into
 * memory as UTF-8 text. Any exception, including a status other than 200, ends in onFail, so each
 * call reaches exactly one of the listener's two methods.
 */
package com.base.nd.wallet.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Small HTTP client of the wallet's web APIs: post sends the parameters form-encoded, get as a
 * query string. Each call runs on its own thread and answers there, never on the UI thread.
 */
public class OkHttpEngine {
    public interface OnListener {
        void onSuccess(String body);

        void onFail();
    }

    /**
     * Joins the entries as key=value pairs separated by '&', with both sides URL-encoded as UTF-8.
     * A null value becomes empty and a null map gives "", so {a: "x y", b: null} gives "a=x+y&b="
     * in the map's iteration order.
     */
    static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    public void post(final String url, final Map<String, String> params, final OnListener listener) {
        request(url, params, true, listener);
    }

    public void get(final String url, final Map<String, String> params, final OnListener listener) {
        request(url, params, false, listener);
    }

    private void request(final String url, final Map<String, String> params, final boolean post, final OnListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    String query = encode(params);
                    // A GET with parameters appends them after '?', while a POST keeps the bare
                    // URL and sends the same string as its body. An empty query adds no '?'.
                    HttpURLConnection con = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query).openConnection();
                    con.setConnectTimeout(15000);
                    con.setReadTimeout(15000);
                    if (post) {
                        con.setDoOutput(true);
                        con.setRequestMethod("POST");
                        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = con.getOutputStream()) {
                            out.write(query.getBytes("UTF-8"));
                        }
                    }
                    // Only 200 counts as success; any other code, such as 204 or 404, is turned
                    // into an exception so it reaches onFail.
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK) throw new Exception("http " + con.getResponseCode());
                    try (InputStream in = con.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                        body = out.toString("UTF-8");
                    }
                } catch (Exception e) {
                    listener.onFail();
                    return;
                }
                // This call sits outside the try, so an exception thrown by the listener itself is
                // not followed by onFail as well.
                listener.onSuccess(body);
            }
        }).start();
    }
}
