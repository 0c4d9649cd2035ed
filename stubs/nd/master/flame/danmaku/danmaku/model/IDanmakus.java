// Replacement for the danmaku library (repackaged under nd.master.flame, not served): a set of items.
package nd.master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    int size();
}
