// Stand-in for Vitamio's VideoView (a video renderer, not rebuilt here): it takes the stream path,
// opens it, and reports prepared when the stream answers and an error when it doesn't. No picture
// is decoded.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnErrorListener onError;
    private String path;
    private boolean playing;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setVideoPath(final String path) {
        this.path = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    // Only http and https paths can succeed, because other schemes fail here and
                    // report an error, though Vitamio plays streams such as RTSP.
                    HttpURLConnection con = (HttpURLConnection) new URL(path).openConnection();
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    try (InputStream in = con.getInputStream()) {
                        ok = con.getResponseCode() == 200 && in.read() != -1;
                    }
                } catch (Exception e) {
                    ok = false;
                }
                final boolean prepared = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!path.equals(VideoView.this.path)) return;
                        playing = prepared;
                        if (prepared && onPrepared != null) onPrepared.onPrepared(player);
                        if (!prepared && onError != null) onError.onError(player, 1, -1004);
                    }
                });
            }
        }).start();
    }

    public String getVideoPath() {
        return path;
    }

    /**
     * Ignored here.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
    }

    /**
     * Only marks the view as playing, and nothing is rendered, whereas Vitamio starts decoding and
     * drawing frames.
     */
    public void start() {
        playing = path != null;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
