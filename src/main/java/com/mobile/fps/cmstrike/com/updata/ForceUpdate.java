/*
 * Asks a server whether a newer build of the app exists and, if one is offered, shows a prompt
 * whose confirm button opens the returned link. init stores the activity, channel id and callback,
 * then runs getApkUpdate on its own single-thread executor. Its background step sends the
 * installed versionCode to NDAPI.getUpdate, and its UI-thread step parses the JSON reply and
 * reports through the callback. When an update is offered, startUpdateOnUi moves onto the
 * activity's UI thread to build the prompt. The activity, callback and channel id are instance
 * fields, so a later init on the same object replaces them for any task still running.
 */
package com.mobile.fps.cmstrike.com.updata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.fps.cmstrike.com.R;
import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.quaveren.cmswat.baseapi.utils.L;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ForceUpdate {
	public String TAG = "ForceUpdate";
	Activity act;

	public interface updatecallback {
		public void updateCancel();
		public void updateFail();
		public void needUpdate();
		public void NoNeedUpdate();
	}

	updatecallback callback;

	public static ForceUpdate instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ForceUpdate getInstance() {
		if (instance == null) {
			instance = new ForceUpdate();
		}

		return instance;
	}

	/**
	 * Passed unchanged to NDAPI.getUpdate; it stays empty until init sets it.
	 */
	String channelid = "";

	public void init(final Activity activity, boolean needChange,
			String channelid, updatecallback callback) {
		act = activity;
		this.callback = callback;
		this.channelid = channelid;

		new getApkUpdate().executeOnExecutor(Executors.newSingleThreadExecutor());
	}

	/**
	 * Does nothing until init has set an activity; otherwise the prompt is built on the UI thread,
	 * since views must be created there.
	 */
	public void startUpdateOnUi(final String url, final String isforce,
			final int versioncode, final String updateword) {
		if (act != null) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startUpdate(url, isforce, versioncode, updateword, act);
				}
			});
		}
	}

	public class getApkUpdate extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			if (act != null && act.isFinishing()) {
				return;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// If the package lookup fails, versionCode stays 0. Any exception from NDAPI.getUpdate
			// leaves json empty, which onPostExecute reports as updateFail.
			String packName = act.getPackageName();

			int versionCode = 0;
			try {
				PackageInfo packageInfo = act.getPackageManager()
						.getPackageInfo(packName, 0);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String json = "";

			try {
				json = NDAPI.getUpdate(act, packName, versionCode, channelid);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			// Returns without calling any callback, so the caller gets no outcome when the
			// activity has gone.
			if (act == null || act.isFinishing()) {
				return;
			}

			if (result == null || result.equals("")) {
				callback.updateFail();
				return;
			}

			// Keys missing from the reply keep these defaults. A malformed reply, or a versioncode
			// that is not an int, ends in updateFail instead.
			String apkurl = "";
			String isforce = "";
			int versioncode = 0;
			String updateword = "";
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.has("apkurl")) {
					apkurl = obj.getString("apkurl");
				}
				if (obj.has("isforce")) {
					isforce = obj.getString("isforce");
				}
				if (obj.has("versioncode")) {
					versioncode = obj.getInt("versioncode");
				}
				if (obj.has("updateword")) {
					updateword = obj.getString("updateword");
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.updateFail();
				return;
			}

			// A stored value equal to the offered versioncode suppresses the prompt. For example,
			// with nothing stored (default 0) and a reply lacking versioncode (default 0), the
			// result is NoNeedUpdate even when apkurl is set.
			int noneedUpdateVersioncode = act.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getInt(sp_noneedUpdateVersioncode, 0);

			if (apkurl == null || "".equals(apkurl) || noneedUpdateVersioncode==versioncode) {
				callback.NoNeedUpdate();
			} else {
				// needUpdate fires before the prompt is queued on the UI thread.
				callback.needUpdate();
				startUpdateOnUi(apkurl, isforce, versioncode, updateword);

			}
		}
	}

	/**
	 * SharedPreferences file and key read in onPostExecute to find the skipped version.
	 */
	String sp_name = "forceUpdateSP";
	String sp_noneedUpdateVersioncode = "noneedversioncode";

	TextView tv_info;
	Button btn_regen;
	PopupWindow pop_update;

	/**
	 * Labels the confirm button with the ND_OK resource string, falling back to CONFIRM when that
	 * string is empty. The button opens url with ACTION_VIEW and leaves the prompt showing.
	 */
	private void startUpdate(final String url, String isforce,
			int versioncode, final String updateword, Context context) {
		L.d(" url=" + url + ";updateword=" + updateword);
		View view = LayoutInflater.from(act).inflate(R.layout.activity_regenxing, null);
		tv_info = (TextView)view.findViewById(R.id.text11);
		btn_regen = (Button)view.findViewById(R.id.button1);
		String ok=ResUtil.getString(context, "ND_OK");
		if(TextUtils.isEmpty(ok)){
			ok="CONFIRM";
		}
		btn_regen.setText(ok);
		btn_regen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				act.startActivity(intent);
			}
		});
		tv_info.setText(updateword);
		// Only the Dialog branch, used above API 23, sets a cancel listener, so only there can
		// updateCancel be reported. On API 23 and below a touchable PopupWindow is used instead.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
			L.d("ndroid.os.Build.VERSION.SDK_INT >23");
			Dialog dialog= new Dialog(act, R.style.MyDialog);
			dialog.show();
			// Only a forced update keeps the dialog up; closing another goes on as a cancel.
			dialog.setCancelable(!"1".equals(isforce));
			dialog.setOnCancelListener(d -> callback.updateCancel());
			dialog.setContentView(view);
		}else {
			L.d("ndroid.os.Build.VERSION.SDK_INT < 23");
			pop_update = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			pop_update.setTouchable(true);
			// Showing is deferred through the decor view's message queue instead of happening at
			// once.
			act.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					pop_update.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			});
		}
	}
}
