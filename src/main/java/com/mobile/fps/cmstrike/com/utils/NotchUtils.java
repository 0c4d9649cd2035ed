/*
 * Lets the activity's window draw into the display cutout, then asks the notch library for cutout
 * details. These arrive through a callback and are only logged: whether a notch exists and, if so,
 * each notch rectangle.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.app.Activity;
import android.graphics.Rect;

import com.quaveren.cmswat.baseapi.utils.L;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

public class NotchUtils {

    public static void fitScreen(Activity activity) {
        NotchScreenManager.getInstance().setDisplayInNotch(activity);
        NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {

                L.d( "NotchScreenManager Is this screen notch? " + notchScreenInfo.hasNotch );
                // notchRects is read only when hasNotch is true.
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        L.d( "NotchScreenManager notch screen Rect =  " + rect.toShortString() );
                    }
                }
            }
        });
    }
}
