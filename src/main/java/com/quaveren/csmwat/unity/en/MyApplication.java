/*
 * Sets up the application and sends Google Analytics events from static methods anywhere in the
 * app. The tracker is built in a runnable posted to the main handler, so until that runnable runs,
 * tracker() is null and sendTracker sends nothing. Errors while sending are caught and printed, so
 * tracking never breaks the caller.
 */
package com.quaveren.csmwat.unity.en;

import android.os.Handler;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mobile.fps.cmstrike.com.ui.NDApplication;
import com.mobile.fps.cmstrike.com.utils.ResGet;
import com.quaveren.csmwat.sdks.yaya.YaYaSDK;
import com.belrador.googlegame.GoogleTrackerConfig;

public  abstract class MyApplication extends NDApplication {
    protected Handler handler=new Handler();
    private static GoogleAnalytics analytics;
    private static Tracker tracker;


    /**
     * Sends under the ND_ERROR category.
     */
    public static void sendTracker(String action,String label){
       	sendTracker(GoogleTrackerConfig.Catetory.ND_ERROR,action,label);

    }
    public static void sendTracker(String category,String action,String label){

    	try {
    		if(tracker() !=null){

        	    tracker().send(new HitBuilders.EventBuilder()
            	        .setCategory(category)
            	        .setAction(action)
            	        .setLabel(label+",[time=]"+System.currentTimeMillis())
            	        .setNonInteraction(true)
            	        .build()
            	);
    	    }

    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    @Override
    public void onCreate() {
        // The YaYa SDK is set up before NDApplication's onCreate runs.
        YaYaSDK.init(this, ResGet.YAYAID(this));
        super.onCreate();
        handler.post(new Runnable() {
            @Override
            public void run() {

                analytics = GoogleAnalytics.getInstance(MyApplication.this);
                tracker=analytics.newTracker("UA-00000000-1");
                tracker.enableExceptionReporting(true);
                tracker.enableAdvertisingIdCollection(true);
                tracker.enableAutoActivityTracking(true);

            }
        });
    }
    public static GoogleAnalytics analytics() {
        return analytics;
    }
    public static Tracker tracker() {
        return tracker;
    }
}
