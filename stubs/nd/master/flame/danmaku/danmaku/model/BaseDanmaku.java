// Replacement for the danmaku library (repackaged under nd.master.flame, not served): one item, with
// the time it starts and how long it stays.
package nd.master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;

    public final int type;
    public CharSequence text;
    public long time;
    public Duration duration;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize;
    public int textColor;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    /** Whether the item is on screen at clock time now. */
    public boolean isShownAt(long now) {
        return now >= time && now < time + (duration == null ? 0 : duration.value);
    }
}
