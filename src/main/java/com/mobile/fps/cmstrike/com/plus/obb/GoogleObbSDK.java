/*
 * Holds expansion-file download settings in static fields and starts ObbDownloaderActivity with
 * them. If that launch fails, it opens the configured next activity instead.
 * setData(int,int,String) stores the version code, size and next activity class name. startObb
 * packs its own arguments into intent extras, and setData(Intent) reads them back into the same
 * static fields. Instances hold no state; the constructors only forward to the static setter.
 */
package com.mobile.fps.cmstrike.com.plus.obb;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class GoogleObbSDK {

	public static boolean isOBB = false;
	public static int versionCode = 0;
	public static int obbSize = 0;
	public static String nextActivity = "";

	public static String INTENT_ISOBB= "intent_isobb";
	public static String INTENT_VERSIONCODE = "intent_version_code";
	public static String INTENT_OBBSIZE = "intent_obb_size";
	public static String INTENT_NEXTACT = "intent_next_activity";

	public GoogleObbSDK() {
	}

	public GoogleObbSDK(int vCode, int size, String nextAct) {
		setData(vCode, size, nextAct);
	}

	public static void setData(Intent serviceIntent){
		isOBB = serviceIntent.getBooleanExtra(INTENT_ISOBB, false);
		versionCode = serviceIntent.getIntExtra(INTENT_VERSIONCODE,0);
		// Read as a long because startObb stores the size as a long extra; the cast truncates
		// values above Integer.MAX_VALUE.
		obbSize = (int) serviceIntent.getLongExtra(INTENT_OBBSIZE,0);
		nextActivity = serviceIntent.getStringExtra(INTENT_NEXTACT);
	}
	public static void setData(int vCode,int size,String nextAct){
		// All three values must be set, otherwise nothing changes, including isOBB.
		if (vCode!=0 && size!=0 && !TextUtils.isEmpty(nextAct)){
			isOBB = true;
			GoogleObbSDK.versionCode = vCode;
			GoogleObbSDK.obbSize = size;
			GoogleObbSDK.nextActivity = nextAct;
		}
	}
	public static void setPublishKey(String publishKey){
		GoogleDownloaderService.BASE64_PUBLIC_KEY = publishKey;
	}

	public static void startObb(Context act,int versionCode,long obbSize,String nextAct)
	{
		try
		{
			if (null == act)
			{
				return;
			}

			Intent intent = new Intent(act, ObbDownloaderActivity.class);
			// The flag comes from the static fields set by setData, while the other extras come
			// from this call's arguments.
			if (GoogleObbSDK.versionCode!=0 && GoogleObbSDK.obbSize!=0 && !TextUtils.isEmpty(GoogleObbSDK.nextActivity)){
				intent.putExtra(INTENT_ISOBB, true);
			}else {
				intent.putExtra(INTENT_ISOBB, false);
			}
			intent.putExtra(INTENT_NEXTACT, nextAct);
			intent.putExtra(INTENT_OBBSIZE, obbSize);
			intent.putExtra(INTENT_VERSIONCODE, versionCode);
			act.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				// A failed launch falls back to opening the next activity directly.
				startNext(act);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}

	public static int getCode() {
		return versionCode;
	}

	public static Class<?> getNextAct() throws ClassNotFoundException {
		if (!TextUtils.isEmpty(nextActivity)){
			return Class.forName(nextActivity);
		}
		// Null when no next activity name is stored.
		return null;
	}

	public static long getSize() {
		return obbSize;
	}

	public static void startNext(Context act) {
		try {
			Class<?> cls = getNextAct();
			Intent intent = new Intent(act,cls);
			act.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
