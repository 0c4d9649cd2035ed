// Stand-in for the YaYa voice SDK wrapper (a voice service that can't be reached here): init keeps
// the app id it is given and logs it.
package com.quaveren.csmwat.sdks.yaya;

import android.content.Context;
import android.util.Log;

public class YaYaSDK {
    public static String appId;

    public static void init(Context context, String yayaAppId) {
        appId = yayaAppId;
        Log.d("YaYaSDK", "init appId=" + yayaAppId);
    }
}
