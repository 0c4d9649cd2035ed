/*
 * Login screen for a game account with four entry paths: username and password, one-tap
 * registration tied to a device code, Facebook, and Google game sign-in. Each server call runs in
 * an AsyncTask that sends the game id from SystemUtil through an NDENAPI HTTP method off the UI
 * thread. Back on the UI thread it parses a JSON reply with "result" and "uid". On result 0 with a
 * non-empty uid, the login type is recorded in Ini, Function.getInstance().LoginSuccess is called
 * and the activity finishes; other outcomes only show toasts. A static isGoogleDoing flag links
 * the Google callbacks to a 30-second timeout.
 */
package com.belrador.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.textfield.TextInputLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mobile.fps.cmstrike.com.net.en.NDENAPI;
import com.mobile.fps.cmstrike.com.plus.permissions.NdPermissions;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;
import com.quaveren.cmswat.baseapi.utils.L;
import com.quaveren.csmwat.sdks.rxprm.NDRxPermitionUtil;
import com.quaveren.csmwat.unity.en.R;
import com.belrador.fb.FacebookClass;
import com.belrador.fb.FacebookLoginCallback;
import com.belrador.gamesdk.Function;
import com.belrador.gamesdk.Ini;
import com.belrador.googlegame.GoogleGameManager;
import com.belrador.googlegame.googleGameLoginCallback;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * loading_bar, startLoading, endLoading and ToastMessage are not declared here, so they come from
 * UgameActivity; the tasks below rely on them to show progress and messages.
 */
public class UgameLogin extends UgameActivity {

	/** 运行状态：是否登录中 */
	public static boolean isGoogleDoing = false;
	/*定义一些全局变量*/
	TextInputLayout et_username,et_password;
	/**
	 * Disabled while Task_login runs and tapped in code after a registration screen returns
	 * successfully.
	 */
	Button btn_login;
	ImageButton btn_fblogin;
	ImageButton btn_ggamelogin;


	ImageView iv_login,iv_facebooklogin,iv_ggamelogin;
	/**
	 * click_login overwrites these from the fields; Task_login saves these fields to Ini on
	 * success, not its own params.
	 */
	String username,password;
	/**
	 * Alias of this so anonymous callbacks and inner tasks can pass the activity without a
	 * qualified this.
	 */
	Activity act;

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult.
	 */
	final int requestRegister = 10001;
	final int requestForgetPassword =10002;
	final int requestChangePassword = 10003;

	/**
	 * Stays 0 for ordinary logins and becomes 1 once a registration screen returns RESULT_OK; it
	 * is passed as the second argument of LoginSuccess for password logins.
	 */
	int registerok  = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ugamefun_login);//设置布局界面
		act = this;//self变量先填好，以后好用
		logSth("打开登陆界面");
		
		loading_bar = (ProgressBar)findViewById(R.id.loading_bar);
		et_username= (TextInputLayout)findViewById(R.id.ugamefun_login_username);
		et_password= (TextInputLayout)findViewById(R.id.ugamefun_login_password);
		btn_login = (Button)findViewById(R.id.ugamefun_login_button);
		btn_fblogin =(ImageButton)findViewById(R.id.facebook_login_button);
		btn_ggamelogin=(ImageButton)findViewById(R.id.btn_ggamelogin);

		//新UI的init
		iv_login=(ImageView)findViewById(R.id.iv_login);
		iv_ggamelogin=(ImageView)findViewById(R.id.iv_ggamelogin);
		iv_facebooklogin=(ImageView)findViewById(R.id.iv_facebooklogin);

		// Element 0 is the stored username and element 1 the password, so the fields open
		// pre-filled with the last saved login.
		String[] nameAndPsw = Ini.get_un_psw(UgameLogin.this);
		username = nameAndPsw[0];
		password = nameAndPsw[1];
		et_username.getEditText().setText(username);
		et_password.getEditText().setText(password);
		
		// Forwards creation to the Function singleton; onActivityResult forwards results to it as
		// well.
		Function.getInstance().onCreate(act, savedInstanceState);
	}


	public void click_login(View v){
		//点击登陆
		username = et_username.getEditText().getText().toString();
		password = et_password.getEditText().getText().toString();
		// The username is checked first, so only one toast shows: empty username with password
		// "abc" gives the username-empty message and no request.
		if(username.equals("")){
			ToastMessage(R.string.toast_login_username_empty);
			return;
		}
		if(password.equals("")){
			ToastMessage(R.string.toast_login_password_empty);
			return;
		}
		new Task_login().execute(username,password);	
	}

	//游戏平台的一键注册
	public void doUgamefunFastRegister(View v){
		// Fast registration is gated on READ_PHONE_STATE because getMcode reads the device id.
		checkPermissions();
	}
	
	// FB登录
	public void click_fblogin(View v){
		// Two success overloads exist: the string form sends the first and third arguments to
		// Task_fblogin, and the list form sends the last entry's "fbid" with an empty second
		// value.
		FacebookLoginCallback cb = new FacebookLoginCallback() {
			@Override
			public void LoginSuccess(String arg0, String arg1, String arg2) {
				new Task_fblogin().execute(arg0, arg2);
			}

			@Override
			public void LoginFail() {
				logSth("Facebook 登陆失败");
			}
			
			@Override
			public void LoginSuccess(List<HashMap<String, String>> friends) {
				// Takes the last map in the list; an empty list makes get(-1) throw
				// IndexOutOfBoundsException.
				HashMap<String,String> hash = friends.get(friends.size()-1);
				String fbid = hash.get("fbid");
				new Task_fblogin().execute(fbid,"");
			}
			
		};
		// The callback is set before login() so the login result reaches it.
		FacebookClass.getInstance().setLoginCallback(cb);
		FacebookClass.getInstance().login();
	}


	public void doggameLogin(View view){
		GoogleGameManager.getInstance().setCallback(new googleGameLoginCallback() {
			@Override
			public void onLoginSuccess(String Tokenid) {
				new Task_googlegamelogin().execute(Tokenid);
				// Both callbacks clear isGoogleDoing so the delayed timeout check below does
				// nothing once a result has arrived.
				endLoading();
				isGoogleDoing = false;
			}

			@Override
			public void onLoginFail() {
				logSth("谷歌登录失败");
				endLoading();
				isGoogleDoing = false;
			}
		});
		// Any previous Google session is signed out first, so Login starts a new sign-in.
		GoogleGameManager.getInstance().Logout();
		GoogleGameManager.getInstance().Login();

		startLoading(act);
		isGoogleDoing = true;

		// 超时仍未完成谷歌登录则登出并提示
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// After 30000 ms (30 s), this runs only if neither callback has cleared the flag
				// and the activity is still alive; it then logs out through Function, shows the
				// timeout toast and hides the spinner.
				if (isGoogleDoing && !isFinishing()) {
					Function.getInstance().ugameLogout(act);
					ToastMessage(R.string.glogin_timeout);
					endLoading();
				}
			}
		}, 30000);
	}
	public void click_changepassword(View v){
		//打开修改密码页面
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), UgameChangePassword.class);
		// The change-password screen is opened with requestChangePassword, and this activity then
		// finishes.
		startActivityForResult(intent,requestChangePassword);
		finish();
	}
	
	// ===================================================== 游戏登录 end
	
	private class Task_fastregister extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				String gameid = SystemUtil.getGameid(act);
				// params[0] is the code from getMcode; any exception leaves response empty, which
				// onPostExecute treats as failure.
				response = NDENAPI.http_fast_reg_mcode(act,gameid, params[0]);			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPreExecute() {
			startLoading(act);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A null result becomes "", so new JSONObject throws, the catch runs and both values
			// stay empty, which gives the register-fail toast.
			result = (result==null)?"":result;
			String username="",password="";
			try {		
				JSONObject json = new JSONObject(result);
				username = json.getString("uname");
				password = json.getString("psw");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success only fills the fields; the user still has to tap login to sign in.
			if(username.equals("")||password.equals("")){
				ToastMessage(R.string.toast_register_fail);
			}else{
				et_username.getEditText().setText(username);
				et_password.getEditText().setText(password);
				ToastMessage(R.string.toast_after_fastlogin);
			}
			
			endLoading();
		}
		
	}
	
	private class Task_login extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// Blocks repeat taps during the request; onPostExecute makes it clickable again.
			btn_login.setClickable(false);
			startLoading(act);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			
			try {
				//开始登录游戏
				String gameid = SystemUtil.getGameid(act);
				response = NDENAPI.http_login(UgameLogin.this.getApplicationContext(),gameid, params[0], params[1]);			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			//取消菊花
			endLoading();
			btn_login.setClickable(true);
			logSth(result);
			// -100 is a sentinel: a null, malformed or key-less reply keeps it and falls to the
			// default unknown-error toast.
			int result_num = -100;
			String uid = "";
			try {		
				result = (result==null)?"":result;
				JSONObject json = new JSONObject(result);
				result_num = json.getInt("result");
				// "uid" is read after "result", so a reply {"result":0} sets result_num to 0 but
				// leaves uid "", which shows the login-fail toast.
				uid = json.getString("uid");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 根据返回结果，给出相应提示；
			switch (result_num) {
			// Codes 7, 8 and 9 mean unknown user, wrong password and locked account; 10 and
			// anything else show the unknown-error toast.
			case 0:
				if(!uid.equals("")){
					Ini.record_LastLoginType(act, "normal");
					ToastMessage(R.string.toast_login_success);
					// The uid is passed as both the account id and the platform id, with
					// registerok marking a fresh registration.
					Function.getInstance().LoginSuccess(uid, registerok,"Guest", uid);
					Ini.record_un_psw(UgameLogin.this, username, password);
					finish();//退出这个界面
				}else{
					ToastMessage(R.string.toast_login_fail);
				}
				
				break;
			case 7:
				ToastMessage(R.string.toast_login_username_not_exists);
				break;
			case 8:
				ToastMessage(R.string.toast_login_password_wrong);
				break;
			case 9:
				ToastMessage(R.string.toast_login_account_lock);
				break;
			case 10:
				ToastMessage(R.string.toast_login_unknow_error);
				break;
			default:
				ToastMessage(R.string.toast_login_unknow_error);
				break;
			}
		}

	}

	private class Task_fblogin extends AsyncTask<String, Integer, String>{
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after
		 * doInBackground returns.
		 */
		String fbid ;
		String fbname;
		@Override
		protected void onPreExecute() {
			btn_fblogin.setClickable(false);
			startLoading(act);
			
		}
		
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			
			try {
				//开始登录游戏
				fbid = params[0];
				fbname = params[1];
				String gameid = SystemUtil.getGameid(act);
				response = NDENAPI.http_fblogin(UgameLogin.this,gameid, fbid,fbname);			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			//取消菊花
			endLoading();
			btn_fblogin.setClickable(true);
			logSth(result);
			result = (result==null)?"":result;
			int result_num = -100,isnew = 0;
			String uid = "";
			try {		
				
				JSONObject json = new JSONObject(result);
				result_num = json.getInt("result");
				uid = json.getString("uid");
				// "isnew" is read last; if it is missing, result_num and uid are already set and
				// isnew stays 0, so result 0 still logs in as an existing user.
				isnew = json.getInt("isnew");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// 根据返回结果，给出相应提示；
			switch (result_num) {
			case 0:
				if(!uid.equals("")){
					Ini.record_LastLoginType(act, "facebook");

					ToastMessage(R.string.toast_login_success);
					// Facebook logins report isnew and the Facebook id; unlike password logins, no
					// credentials are saved.
					Function.getInstance().LoginSuccess(uid, isnew, "facebook", fbid);
					
					finish();//退出这个界面
				}else{
					ToastMessage(R.string.toast_login_fail);
				}
				
				break;
			case 9:
				ToastMessage(R.string.toast_login_account_lock);
				break;
			default:
				ToastMessage(R.string.toast_login_unknow_error);
				break;
			}
		}
		
	}

	/**
	 * 使用谷歌己的Token,找另外一个服务器登录
	 */
	public class Task_googlegamelogin extends AsyncTask<String, Integer, String>{
		/**
		 * The Google token received from the sign-in callback, sent to the server and passed on to
		 * LoginSuccess.
		 */
		String gid;

		@Override
		protected void onPreExecute() {
			startLoading(act);

		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";

			try {
				//开始登录游戏
				gid = params[0];
				String gameid = SystemUtil.getGameid(act);
				response = NDENAPI.http_gglogin(act,gameid, gid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			//取消菊花
			endLoading();

			int result_num = -100,isnew = 0;
			String uid = "";
			try {
				logSth(result);
				result = (result==null)?"":result;
				// Here the switch sits inside the try, so any parse error, including a missing
				// "isnew", skips it and shows the login-fail toast instead of the unknown-error
				// toast.
				JSONObject json = new JSONObject(result);
				result_num = json.getInt("result");
				uid = json.getString("uid");
				isnew = json.getInt("isnew");

				// 根据返回结果，给出相应提示；
				switch (result_num) {
					case 0:
						if(!uid.equals("")){
							// On result 0 this path records "ggame" and finishes without a success
							// toast.
							Ini.record_LastLoginType(act, "ggame");
							Function.getInstance().LoginSuccess(uid, isnew, "Google",gid);
							finish();//退出这个界面
						}else{
							ToastMessage(R.string.toast_login_fail);
						}

						break;
					case 9:
						ToastMessage(R.string.toast_login_account_lock);
						break;
					default:
						ToastMessage(R.string.toast_login_unknow_error);
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastMessage(R.string.toast_login_fail);
			}
		}

	}
	
	
	
	// ==================================== 工具方法 ==========================
    public String getMcode(){
	   // getDeviceId needs READ_PHONE_STATE, which checkPermissions secures before startRegist
	   // calls this method.
	   TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	   String mcode = tm.getDeviceId();
	   // Fallback when no id is returned: "00" plus one digit per Build field, each the field
	   // length mod 10, gives 15 characters; for example a MODEL of length 12 adds "2" and a BRAND
	   // of length 7 adds "7".
	   if(mcode==null||mcode.equals("")){
		   mcode = "00";
		   mcode+= Build.BOARD.length()%10;
		   mcode+= Build.BRAND.length()%10;
		   mcode+= Build.CPU_ABI.length()%10;
		   mcode+= Build.DEVICE.length()%10;
		   mcode+= Build.DISPLAY.length()%10;
		   mcode+= Build.HOST.length()%10;
		   mcode+= Build.ID.length()%10;
		   mcode+= Build.MANUFACTURER.length()%10;
		   mcode+= Build.MODEL.length()%10;
		   mcode+= Build.PRODUCT.length()%10;
		   mcode+= Build.TAGS.length()%10;
		   mcode+= Build.TYPE.length()%10;
		   mcode+= Build.USER.length()%10;
	   }
	   return mcode;
	}
    
    
    @Override
    public void onBackPressed() {
    	// 在onBack 时，关闭所有Ui，调用回调方法LoginCancel
    	Function.getInstance().LoginCancel();
		finish();
	}
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the permission dialog opened with REQUEST_CODE.LOGIN starts registration
		// only if the permission is now granted; this branch does not forward the result to
		// Function.
		if (requestCode == NdPermissions.REQUEST_CODE.LOGIN) {
      if (NDRxPermitionUtil.getInstance(act).isGranted(Manifest.permission.READ_PHONE_STATE)) {
        startRegist();
      }
    }else {

			switch (requestCode) {
			case requestRegister:
				if (resultCode == RESULT_OK) {
					String username = data.getStringExtra("username");
					String password = data.getStringExtra("password");

					et_username.getEditText().setText(username);
					et_password.getEditText().setText(password);

					// Set before the simulated tap so the Task_login it starts reports a new
					// registration to LoginSuccess.
					registerok =1;
					// Simulates a tap on the login button so the credentials just filled in are
					// submitted.
					btn_login.performClick();
				}

				break;
			case requestChangePassword:
				if (resultCode == RESULT_OK) {
					String username = data.getStringExtra("username");
					String password = data.getStringExtra("password");
					et_username.getEditText().setText(username);
					et_password.getEditText().setText(password);
				}

				break;

			default:
				break;
			}
			// Every request code other than the permission one reaches Function after local
			// handling.
			Function.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is static and outlives this activity, so it is reset here; a pending timeout
        // also checks isFinishing.
        isGoogleDoing = false;

        NDRxPermitionUtil.clear();
    }

	@Override
	public void logSth(String sth) {
		L.ug(sth);
	}


  /**
   * When isPermission() is false, registration starts at once; otherwise a granted permission
   * registers directly and a denial opens a settings dialog, passing !shouldShow and
   * REQUEST_CODE.LOGIN, whose result returns to onActivityResult.
   */
  public void checkPermissions() {
	  if (NDRxPermitionUtil.isPermission()) {
      if (NDRxPermitionUtil.getInstance(act).isGranted(Manifest.permission.READ_PHONE_STATE)) {
        startRegist();
      }else {
        NDRxPermitionUtil.getInstance(act)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                  if (granted) {
                    startRegist();
                  }else {
                    NDRxPermitionUtil.getInstance(act)
                            .shouldShowRequestPermissionRationale(act, Manifest.permission.READ_PHONE_STATE)
                            .subscribe(shouldShow->{
                              NdPermissions.TODO.openPermissionsDialog(act, getString(R.string.nd_permission_phone_set),
                                      !shouldShow, NdPermissions.REQUEST_CODE.LOGIN,null);
                            });
                  }
                });
      }
    }else {
      startRegist();
    }
  }


	public void startRegist() {
		logSth("开始快速注册");
		// getMcode runs on the UI thread, and its value becomes params[0] of Task_fastregister.
		new Task_fastregister().execute(getMcode());
	}
	
}
