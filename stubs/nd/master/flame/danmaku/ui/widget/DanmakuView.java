// Replacement for the danmaku library's view (repackaged under nd.master.flame, not served): keeps
// the items it is given on a play clock, draws those due now as text lines, and drops expired ones.
package nd.master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import nd.master.flame.danmaku.controller.DrawHandler;
import nd.master.flame.danmaku.controller.IDanmakuView;
import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;
import nd.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import nd.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's view, which moves items across the screen, this one stacks the items due
 * now as plain text lines from the top edge, each line one text size plus padding below the last,
 * and redraws every 100 ms while playing.
 */
public class DanmakuView extends View implements IDanmakuView {
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private boolean prepared, paused = true, shown = true;
    private long startedAt, pausedAt;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        synchronized (items) {
            items.addAll(parser.getDanmakus().items);
        }
        prepared = true;
        if (callback != null) post(new Runnable() {
            @Override
            public void run() {
                callback.prepared();
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        startedAt = SystemClock.uptimeMillis();
        paused = false;
        postInvalidate();
    }

    @Override
    public void pause() {
        if (!paused) pausedAt = getCurrentTime();
        paused = true;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void resume() {
        startedAt = SystemClock.uptimeMillis() - pausedAt;
        paused = false;
        postInvalidate();
    }

    @Override
    public void show() {
        shown = true;
        postInvalidate();
    }

    @Override
    public void hide() {
        shown = false;
        postInvalidate();
    }

    public boolean isShown() {
        return shown && super.isShown();
    }

    @Override
    public void release() {
        synchronized (items) {
            items.clear();
        }
        prepared = false;
        paused = true;
    }

    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public long getCurrentTime() {
        return paused ? pausedAt : SystemClock.uptimeMillis() - startedAt;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item == null) return;
        synchronized (items) {
            items.add(item);
        }
        postInvalidate();
    }

    /** The items on screen now, oldest first; expired ones are dropped. */
    public List<BaseDanmaku> getVisibleDanmakus() {
        long now = getCurrentTime();
        List<BaseDanmaku> visible = new ArrayList<>();
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; i--) {
                BaseDanmaku d = items.get(i);
                if (d.duration != null && now >= d.time + d.duration.value) items.remove(i);
            }
            if (shown) for (BaseDanmaku d : items) if (d.isShownAt(now)) visible.add(d);
        }
        return visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = 0;
        for (BaseDanmaku d : getVisibleDanmakus()) {
            paint.setColor(d.textColor);
            paint.setTextSize(d.textSize);
            y += d.textSize + d.padding;
            canvas.drawText(String.valueOf(d.text), d.padding, y, paint);
        }
        if (!paused) postInvalidateDelayed(100);
    }
}
