// Stand-in for the Vitamio player library (a native video renderer that isn't served): nothing to
// unpack, so it is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
