/*
 * Helps with Android runtime permissions. canWrite and toWriteSet check the system write-settings
 * permission and open its settings screen when it is missing. getInstance caches one RxPermissions
 * tied to the last activity that asked for it.
 */
package com.quaveren.csmwat.sdks.rxprm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.tbruyelle.rxpermissions.RxPermissions;

public class NDRxPermitionUtil {
	static boolean isShowWriteDialog=false;
	public static boolean canWrite(Activity activity) {
		// Below API 23, or while isShowWriteDialog is true, no check is made and true is returned.
		if(!isShowWriteDialog&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			return Settings.System.canWrite(activity);
		}else{
			return true;
		}
	}
	public static void toWriteSet(Activity activity,String packName) {
		if(!canWrite(activity)){
			  Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
	              intent.setData(Uri.parse("package:" + packName));
	              // The result comes back to this activity's onActivityResult with request code
	              // 17.
	              activity.startActivityForResult(intent, 17);
		}
	}
	public static RxPermissions rxPermissions;
	public static Activity lastActivity;

	public static void clear() {
		rxPermissions = null;
	}


	/**
	 * Reused only while calls come from the same activity instance; a new activity, even of the
	 * same class, gets a new one.
	 */
	public static RxPermissions getInstance(Activity activity) {
		try {
			if (activity != null) {
				// Activities are compared by reference; a null activity keeps the cached instance.
				if (lastActivity != activity) {
					rxPermissions = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Unity", "單利對比失敗");
			rxPermissions = null;
		}
		if (rxPermissions == null) {
			rxPermissions = new RxPermissions(activity);
		}
		lastActivity = activity;
		return rxPermissions;

	}


	 public interface PermAction {
		void succ();

		void fail();
	}

	 public static boolean isPermission() {
		Log.d("nd_unity", "sdkInt = " + Build.VERSION.SDK_INT);
		// True on API 23 and above, where permissions are granted at runtime.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
