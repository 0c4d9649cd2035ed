/*
 * Lets the user change an account password. onCreate prefills the username and current password
 * from stored credentials, click_confirm validates the four fields, and Task_ChangePassword sends
 * the request in the background and acts on the JSON result code. On success the new password is
 * saved through Ini and the screen returns to UgameLogin, as back navigation also does.
 */
package com.belrador.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.mobile.fps.cmstrike.com.net.en.NDENAPI;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;
import com.quaveren.csmwat.unity.en.R;
import com.belrador.gamesdk.Ini;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码Activity
 */
public class UgameChangePassword extends UgameActivity{
	
	String username;
	String password;
	String newPassword;
	String newpasswordconfirm;
	
	TextInputLayout 
		et_username,
		et_password,
		et_newpassword,
		et_newpassword_confirm;
	
	
	Button btn_confirm;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ugamehomefun_changepassword);
		
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		
		et_username  = (TextInputLayout)findViewById(R.id.ugamefun_username);
		et_password = (TextInputLayout)findViewById(R.id.ugamefun_password);
		et_newpassword = (TextInputLayout)findViewById(R.id.ugamefun_new_password);
		et_newpassword_confirm = (TextInputLayout)findViewById(R.id.ugamefun_new_password_confirm);
		btn_confirm = (Button)findViewById(R.id.ugamefun_confirm);
		
		this.setTitle("Modify Password");
		
		// Index 0 holds the username and index 1 the password.
		String[] un_psw = Ini.get_un_psw(this);
		
		this.username = un_psw[0];
		this.password = un_psw[1];
		
		et_username.getEditText().setText(this.username);
		et_password.getEditText().setText(this.password);
	}
	
	public void click_back(View v){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), UgameLogin.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		click_back(null);
	}
	
	public void click_confirm(View v)
	{
		
		// Fields are reread on confirm, so edits to the prefilled username or password are what
		// gets sent.
		username = et_username.getEditText().getText().toString();
		password = et_password.getEditText().getText().toString();
		newPassword = et_newpassword.getEditText().getText().toString();
		newpasswordconfirm = et_newpassword_confirm.getEditText().getText().toString();
		
		// Checks run in order and stop at the first failure: empty username, empty current
		// password, empty new password, mismatched confirmation, length, then reuse of the current
		// password.
		if(username.equals("")){
			ToastMessage(R.string.toast_change_password_username_empty);
			return;
		}
		
		if(password.equals("")){
			ToastMessage(R.string.toast_change_password_password_empty);
			return;
		}
		
		if(newPassword.equals("")){
			ToastMessage(R.string.toast_change_password_new_password_empty);
			return;
		}
		
		if(!newPassword.equals(newpasswordconfirm)){
			ToastMessage(R.string.toast_change_password_new_password_confirm_not_same);
			return;
		}
		
		// Allowed length is 6 to 18 characters inclusive: 5 is rejected, 6 and 18 pass, 19 is
		// rejected.
		if(newPassword.length() < 6 || newPassword.length() > 18)
		{
			ToastMessage(R.string.toast_change_password_new_password_illegal);
			return;
		}
		
		if(newPassword.equals(password))
		{
			ToastMessage(R.string.toast_change_password_tow_password_same);
			return;
		}
		
		Task_ChangePassword t = new Task_ChangePassword();
		// doInBackground reads username, current password and new password as strings[0] to
		// strings[2], so this order must hold.
		t.execute(username,password,newPassword);
	}
	
	/**
	 * 修改密码
	 * 参数：0.用户名 1.原始密码 2.新密码
	 */
	private class Task_ChangePassword extends AsyncTask<String,Integer,String> 
	{
		 @Override
		    protected void onPreExecute() {
			 //启动
			 btn_confirm.setClickable(false);
			 startLoading(UgameChangePassword.this);
		 }

		    @Override
		    protected String doInBackground(String... strings){
		    	String gameid = "";
		    	String result_changepassword = "";
			    
		    	try {
		    	    gameid = SystemUtil.getGameid(act);
		    		
					result_changepassword = NDENAPI.http_changepassword(act,gameid, strings[0], strings[1], strings[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		    	 return result_changepassword;
		    }

		    @Override
		    protected void onPostExecute(String result) {
		    	
		    	btn_confirm.setClickable(true);
		    	endLoading();
		    	logSth(result);
		    
		    	// -100 stays when the result is not JSON or lacks an integer result field, as with
		    	// an empty string, and selects the unknown-error toast.
		    	int resultcode = -100;
				try {
					JSONObject JO_result = new JSONObject(result);
					resultcode =  JO_result.getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
		    	switch (resultcode) {
				case 0:
					{
						ToastMessage(R.string.toast_change_password_success);
						// The new password is stored only after the server returns 0, so a failed
						// change leaves the saved credentials unchanged.
						Ini.record_un_psw(UgameChangePassword.this, username, newPassword);
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), UgameLogin.class);
						startActivity(intent);
						finish();
					}
					break;
					
				case 2:
					ToastMessage(R.string.toast_change_password_new_password_illegal);
					break;
				case 8:
					ToastMessage(R.string.toast_change_password_password_wrong);
					break;
					
				default:
					ToastMessage(R.string.toast_change_password_unknow_error);
					break;
				}
		    }
	}
}
