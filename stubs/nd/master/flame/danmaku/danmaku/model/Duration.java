// Replacement for the danmaku library (repackaged under nd.master.flame, not served): how long an
// item stays on screen, in milliseconds.
package nd.master.flame.danmaku.danmaku.model;

public class Duration {
    public long value;

    public Duration(long value) {
        this.value = value;
    }
}
