// Replacement for the danmaku library (repackaged under nd.master.flame, not served): what a
// danmaku view does.
package nd.master.flame.danmaku.controller;

import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;
import nd.master.flame.danmaku.danmaku.model.IDanmakus;
import nd.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import nd.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    interface OnDanmakuClickListener {
        void onDanmakuClick(BaseDanmaku latest);

        void onDanmakuClick(IDanmakus danmakus);
    }

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    boolean isPrepared();

    void start();

    void pause();

    boolean isPaused();

    void resume();

    void show();

    void hide();

    void release();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    long getCurrentTime();

    void addDanmaku(BaseDanmaku item);
}
