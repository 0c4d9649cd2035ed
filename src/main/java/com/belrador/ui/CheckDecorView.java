/*
 * Keeps an activity in sticky immersive fullscreen on KITKAT and later by applying DECOR_VIEW_FLAG
 * to its decor view. It reapplies the flags through the given Handler whenever the system clears
 * fullscreen or the window regains focus.
 */
package com.belrador.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;

/**
 * 检测VIEW
 */
public class CheckDecorView {
	public static int DECOR_VIEW_FLAG = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	public View decorView;
	/**
	 * Minimum API level at which the flags are applied; on API 18 isOutApi is false, so check and
	 * focus do nothing.
	 */
	public int ObjectApi = Build.VERSION_CODES.KITKAT;
	public int currentVersion ;
	public Activity activity;
	public Handler handler;
	public CheckDecorView(Activity act, Handler handler){
		this.activity =act;
		this.handler = handler;
		currentVersion =  Build.VERSION.SDK_INT;
	}
	
	public void check(){
		if(isOutApi()){
			set();
			this.decorView = this.activity.getWindow().getDecorView();
			this.decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// A zero FULLSCREEN bit means the system bars were shown again, so the flags
					// are posted once more.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						handler.post(new DecorView(activity));
						
					}
				}
			});
		}
	}
	
	public void focus(boolean hasFocus){
		if(isOutApi()){
			handler.post(new DecorView(activity));
		}
	}
	
	public boolean isOutApi(){
		return currentVersion >= ObjectApi;
	}
	
	
	public void set(){
		 this.activity.getWindow().getDecorView().setSystemUiVisibility(DECOR_VIEW_FLAG);
	}
	
	/**
	 * Runnable that reapplies DECOR_VIEW_FLAG to the activity it was built with.
	 */
	public class DecorView implements Runnable {
        public Activity activity;
        public DecorView(Activity activity){
        	this.activity = activity;
        }
        @Override
        public void run() {
            activity.getWindow().getDecorView().setSystemUiVisibility(DECOR_VIEW_FLAG);
        }
    }

}
