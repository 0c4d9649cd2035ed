/*
 * An AppCompat base activity that hides the status and navigation bars through CheckDecorView
 * while the static switch is on. It also holds one ProgressDialog and offers toasts and the shared
 * LoadingDialog. onCreate fills act and context and builds the CheckDecorView, and
 * onWindowFocusChanged re-applies the hidden bars through it. showNDDialog and dismissNDDialog use
 * act, so they need onCreate to have run first.
 */
package com.quaveren.cmswat.baseapi.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.quaveren.cmswat.baseapi.utils.LoadingDialog;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;
import com.quaveren.cmswat.baseapi.windows.CheckDecorView;

/**
 * 基础 activity：可隐藏导航栏和状态栏，带进度条弹窗
 */

public class BaseNDActivity extends AppCompatActivity {

    public Activity act;
    public Context context;
    private Handler handler = new Handler();

    public ProgressDialog progressDialog;

    /**
     * 是否使用 隐藏状态栏模式
     */
    public static boolean isDecorView = true;
    public CheckDecorView checkDecorView;

    public void showNDDialog(String title, String msg) {

        // Any earlier dialog is closed before the field is replaced, so at most one dialog stays
        // tracked. dismissNDDialog skips this while the activity is finishing.
        if (progressDialog != null) {
            dismissNDDialog();
        }
        progressDialog = null;

        progressDialog = ProgressDialog.show(act, title, msg);
        progressDialog.setCancelable(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars are hidden again each time the window gains focus. Losing focus does nothing.
        if (isDecorView && hasFocus && checkDecorView != null) {
            checkDecorView.focus(hasFocus);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        act = this;
        // isDecorView is static, so changing it affects every instance of this class created
        // afterwards.
        if (isDecorView) {
            checkDecorView = new CheckDecorView(this, handler);
        }
        if (checkDecorView != null) {
            checkDecorView.check();
        }
    }


    public void T(final String message) {
        // Posting to the UI thread lets T be called from background threads.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showToast(getApplicationContext(), message);
            }

        });
    }

    public void startLoading(Context context) {
        LoadingDialog.show(context);
    }

    public void endLoading() {
        LoadingDialog.dismiss();
    }

    public void dismissNDDialog() {
        // A finishing activity returns early and leaves the dialog as it is.
        if (act.isFinishing())
            return;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
