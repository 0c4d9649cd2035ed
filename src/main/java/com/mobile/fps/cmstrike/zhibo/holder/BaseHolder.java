/*
 * Abstract base for the live-view UI holders: it keeps the Context, declares the clear and
 * onMyResume hooks, and uses lastOpenTime to let a subclass reload its list only after more than
 * ten seconds.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.content.Context;
import android.util.Log;

import com.mobile.fps.cmstrike.zhibo.Config;

public abstract class BaseHolder implements Config {
	public long lastOpenTime;
	protected Context context;

	public BaseHolder(Context context) {
		this.context = context;
	}

	/**
	 * 清理资源
	 */
	public abstract void clear();

	/**
	 * 界面唤醒时调用
	 */
	public abstract void onMyResume();

	public boolean isOutTime() {
		long now = System.currentTimeMillis();
		long useTime = now - lastOpenTime;
		if (useTime > 10 * 1000) {
			// Moving lastOpenTime two seconds into the future makes any call within the next
			// twelve seconds return false, because useTime stays at or below 10000.
			lastOpenTime = now + 2000;
			Log.e("cs_zhibo", this.getClass().toString() + " time > 10  刷新列表" + useTime);
			return true;
		} else {
			Log.e("cs_zhibo", this.getClass().toString() + " time < 10  不刷新列表" + useTime);
			return false;
		}
	}

}
