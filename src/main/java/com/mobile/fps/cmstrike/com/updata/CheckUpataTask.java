/*
 * Thread that keeps the activity and handler given to its constructor; run only calls Thread.run,
 * which does nothing since no Runnable reaches the superclass.
 */
package com.mobile.fps.cmstrike.com.updata;

import android.app.Activity;
import android.os.Handler;

public class CheckUpataTask extends Thread {

    public Activity activity;
    public Handler handler;

    public CheckUpataTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
    }
}
