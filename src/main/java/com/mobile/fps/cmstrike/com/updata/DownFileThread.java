/*
 * Streams a file from an HTTP URL to disk on whichever thread runs it, and reports through the
 * Handler with bare message codes. run rejects any status but 200 and copies in 8 KB chunks,
 * sending each new whole percent once. It sends -2 after both streams close, or -1 on any
 * exception.
 */
package com.mobile.fps.cmstrike.com.updata;

import android.os.Handler;

import com.quaveren.cmswat.baseapi.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to savePath. The handler gets the percent done as msg.what while it runs, -1 on
 * failure and -2 when the file is complete.
 */
public class DownFileThread implements Runnable {
    private final Handler handler;
    private final String url;
    private final String savePath;

    public DownFileThread(Handler handler, String url, String savePath) {
        this.handler = handler;
        this.url = url;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + con.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, and every progress
            // message is then 0.
            long total = con.getContentLength();
            long done = 0;
            int lastPercent = -1;
            File file = new File(savePath);
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // With 4096 of 10000 bytes done, 409600 / 10000 gives 40; multiplying before
                    // dividing keeps the result from truncating to 0.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.sendEmptyMessage(percent);
                    }
                }
            }
            // Reached only after both streams have closed, so the file is fully written when the
            // handler sees -2.
            handler.sendEmptyMessage(-2);
        } catch (Exception e) {
            L.rg("dll download failed " + e);
            handler.sendEmptyMessage(-1);
        }
    }
}
