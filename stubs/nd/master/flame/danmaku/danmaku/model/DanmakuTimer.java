// Replacement for the danmaku library (repackaged under nd.master.flame, not served): the play clock.
package nd.master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
