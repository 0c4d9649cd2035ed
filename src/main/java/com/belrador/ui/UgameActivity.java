/*
 * Base activity for the SDK screens. It keeps the window in immersive mode through CheckDecorView
 * and offers helpers for toasts from string resources, a shared loading dialog and logging.
 */
package com.belrador.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveren.cmswat.baseapi.utils.L;
import com.quaveren.cmswat.baseapi.utils.LoadingDialog;

/**
 * 父Activity
 */
public class UgameActivity extends AppCompatActivity {
	String LOG = "UgameSDK" ;	
    public ProgressBar loading_bar;
    TextView tv_title;
	public CheckDecorView checkDecorView;
	protected Activity act;
	
	public void ToastMessage(int res){
		Toast.makeText(this.getApplicationContext(), this.getResources().getString(res), Toast.LENGTH_SHORT).show();
	}
	
	//开启LOADING
	public void startLoading(Context context){
		LoadingDialog.show(context);
	}
	
	//结束LOADING
	public void endLoading(){
		LoadingDialog.dismiss();
	}
	
	// 打印
	public void logSth(String sth){
		L.ug(sth);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = UgameActivity.this;
		// handler is a field initializer, so it is already set here even though it is declared
		// below onCreate.
		checkDecorView = new CheckDecorView(this, handler);
		if(checkDecorView != null) checkDecorView.check();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only regaining focus reapplies the flags; losing focus does nothing.
		if (hasFocus) {
			if(checkDecorView != null) checkDecorView.focus(true);
		}
	}

	private Handler handler = new Handler();


	
	 interface OnDialogClickListener{
		 public void onClick();
	}
}
