/*
 * Keeps one static list of live activities that any code can reach. BaseActivity and
 * BaseFragmentActivity add themselves in onCreate and remove themselves in onDestroy, so clear can
 * finish every tracked page at once.
 */
package com.mobile.fps.cmstrike.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理当前正在运行的页面
 */
public class ActivityUtil {
	public static List<Activity> actLists = new ArrayList<Activity>();

	public static void add(Activity activity) {
		try {
			actLists.add(activity);
			Log.d("Unity","add="+activity.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void del(Activity activity) {
		try {
			actLists.remove(activity);
			Log.d("Unity","del="+activity.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only calls finish on pages that are not already finishing. It never empties the list itself;
	 * entries leave only through del.
	 */
	public static void clear() {
		if (actLists != null) {
			for (Activity act : actLists) {
				if (act != null && !act.isFinishing()) {
					act.finish();
				}
			}
			Log.d("Unity", "clear()");
		}
	}
}
