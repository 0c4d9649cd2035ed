// Replacement for the danmaku library (repackaged under nd.master.flame, not served): gives the
// items a view starts with.
package nd.master.flame.danmaku.danmaku.parser;

import nd.master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected abstract Danmakus parse();

    public Danmakus getDanmakus() {
        return parse();
    }
}
