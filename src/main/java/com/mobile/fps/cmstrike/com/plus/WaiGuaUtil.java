/*
 * Periodically compares the packages of running processes against a package string fetched from
 * the server and calls Notify.toWaigua when one matches. start fetches the string and the interval
 * through NDAPI.getWaiGua on a worker thread, then schedules checkWaigua on the handler.
 * checkWaigua runs detect and reposts itself every time_check seconds. detect runs
 * DetectWaiguaTask, which reads the process list on the main thread and scans it in the
 * background. All of these share the fetched packet_name and time_check.
 */
package com.mobile.fps.cmstrike.com.plus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.mobile.fps.cmstrike.com.Notify;
import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.quaveren.cmswat.baseapi.utils.L;

import java.util.List;

import org.json.JSONObject;

public class WaiGuaUtil {
	public boolean isOpenCheck = true;
	public Activity act;
	public Handler handler;

	// check interval in seconds
	public int time_check = 0;

	public String packet_name;

	public WaiGuaUtil(Activity activity, Handler handler) {
		act = activity;
		this.handler = handler;
	}

	public void detect() {
		if (TextUtils.isEmpty(packet_name)) {
			return;
		}
		new DetectWaiguaTask().execute();
	}

	public void getWaiguaPackages() {
		if (TextUtils.isEmpty(packet_name)) {
			new Thread() {
				@Override
				public void run() {
					try {
						String r = NDAPI.getWaiGua(act);
						// The reply holds the interval in seconds under "s" and the package string
						// under "pack"; for example, s=30 schedules the first check 30000 ms
						// later.
						JSONObject js = new JSONObject(r);
						time_check = js.getInt("s");
						packet_name = js.getString("pack");
						// One check pending at a time: this replaces the one a check already scheduled.
						handler.removeCallbacks(checkWaigua);
						handler.postDelayed(checkWaigua, time_check * 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public class DetectWaiguaTask extends AsyncTask<Void, Integer, Boolean> {
		List<ActivityManager.RunningAppProcessInfo> appProcessList;

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isWaigua = false;
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
				for (String pn : appProcess.pkgList) {
					// This is a substring test against the whole fetched string, so a package name
					// found anywhere in it counts, and scanning continues after a match.
					if (packet_name.contains(pn)) {
						L.d("find waigua");
						isWaigua = true;
					}
				}
			}
			return isWaigua;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				L.d("有外挂");
				Notify.toWaigua();
			} else {
				L.d("无外挂" + System.currentTimeMillis());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Read here, on the main thread, before doInBackground scans it.
			appProcessList = ((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		}
	}

	public Runnable checkWaigua = new Runnable() {
		@Override
		public void run() {
			if (time_check != 0) {
				// If no fetch has filled packet_name yet, the fetch is retried instead of
				// detecting.
				if (TextUtils.isEmpty(packet_name)) {
					getWaiguaPackages();
				} else {
					detect();
				}
				handler.postDelayed(this, time_check * 1000);
			}
		}
	};

	public void start() {
		// isOpenCheck starts true. Set it to false before start() to skip all checks. The fetch
		// sets the interval and schedules the first check.
		if (isOpenCheck) {
			getWaiguaPackages();
		}
	}
}
