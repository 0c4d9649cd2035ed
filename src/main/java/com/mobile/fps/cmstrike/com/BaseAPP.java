/*
 * Application subclass that, when the process starts, publishes the application context and resets
 * sid to an empty string through static fields.
 */
package com.mobile.fps.cmstrike.com;

import android.app.Application;
import android.content.Context;

public class BaseAPP extends Application {
    public static Context application;
    public static String sid;
    public static int flag = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        application = getApplicationContext();
        sid = "";
    }
}
