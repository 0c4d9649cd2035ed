// Replacement for the danmaku library (repackaged under nd.master.flame, not served): display
// settings and the factory that makes items.
package nd.master.flame.danmaku.danmaku.model.android;

import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {
    public final Factory mDanmakuFactory = new Factory();
    public int style;
    public float styleValue, scrollSpeedFactor = 1, scaleTextSize = 1;
    public boolean duplicateMerging;
    public final Map<Integer, Integer> maximumLines = new HashMap<>();
    public final Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static class Factory {
        /** An item of type scroll (right to left) or fixed at the bottom; null for other types. */
        public BaseDanmaku createDanmaku(int type) {
            return type == BaseDanmaku.TYPE_SCROLL_RL || type == BaseDanmaku.TYPE_FIX_BOTTOM ? new BaseDanmaku(type) : null;
        }
    }

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float value) {
        this.style = style;
        this.styleValue = value;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines.putAll(lines);
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlapping) {
        preventOverlapping.putAll(overlapping);
        return this;
    }
}
