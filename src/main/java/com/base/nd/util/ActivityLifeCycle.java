/*
 * Counts started activities to tell foreground from background, and clears APP.psd when the app
 * leaves the foreground. It also clears it on any resume once 30 minutes have passed since the
 * time stored under "record_time". The start and stop callbacks adjust the count, except around
 * configuration changes, and isForeground turns the count into the isForegroundNow flag. The time
 * is kept in the APP instance's "run_time" preferences, so APP.onCreate must have run first.
 */
package com.base.nd.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {
    private int foregroundActivityCount = 0;
    /**
     * Set when an activity stops for a configuration change, so the matching restart is not
     * counted a second time.
     */
    private boolean isChangingConfigActivity = false;
    private static String SP_NAME = "run_time";
    private boolean isForegroundNow =false;
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // On rotation, the stop skips the decrement and the restart skips the increment, so with
        // one activity the count stays at 1.
        if(isChangingConfigActivity){
            isChangingConfigActivity = false;
        }else{
            foregroundActivityCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isForeground();
        if(isForegroundNow){
            if(foregroundActivityCount == 1){
                Log.d("ActivityLifeCycle", "onActivityResumed 进入前台");


            }
        }
        //无操作时间30分钟则清空密码
        if (!TextUtils.isEmpty(APP.psd)) {
            // The stored time defaults to 0 when nothing has been saved, so a held psd is cleared
            // at the first check; 30 * 60 * 1000 is 1,800,000 ms.
            if (System.currentTimeMillis() - getLongValue() >= 30 * 60 * 1000) {
                APP.psd = "";
                Log.d("ActivityLifeCycle", "onActivityResumed 30min->重置");

            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.isChangingConfigurations()) {
            isChangingConfigActivity = true;
        } else {
            foregroundActivityCount--;
            // The count reaches 0 when the last visible activity stops for a reason other than a
            // configuration change.
            isForeground();
            if(!isForegroundNow) {
                Log.d("ActivityLifeCycle", "onActivityStopped 进入后台->重置");
                APP.psd = "";
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    private void isForeground(){

        if(foregroundActivityCount>0){
            isForegroundNow =true;
        }else{
            isForegroundNow=false;
        }

    }

    private String getActivityName(Activity activity) {

        return activity.getClass().getCanonicalName();
    }


    /**
     * 获取时间
     *
     * @return
     */
    public static long getLongValue() {
        return APP.getsInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong("record_time", 0);
    }

    /**
     * 存储时间
     */
    public static void putLongValue(long times) {
        APP.getsInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong("record_time", times).apply();
    }
}
