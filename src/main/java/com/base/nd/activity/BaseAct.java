/*
 * Base activity that, when the static flag is set at creation, builds a CheckDecorView on this
 * activity's handler, runs its check in onCreate and calls focus(true) each time the window gains
 * focus. It also offers a toast helper that works from any thread and thin wrappers around the
 * shared LoadingDialog.
 */
package com.base.nd.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.quaveren.cmswat.baseapi.utils.LoadingDialog;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;
import com.quaveren.cmswat.baseapi.windows.CheckDecorView;

public class BaseAct extends AppCompatActivity {

    public CheckDecorView checkDecorView;

    /**
     * Created along with the activity on the main thread, so it is bound to the main looper, and
     * it is handed to CheckDecorView.
     */
    private Handler handler = new Handler();

    public Context context;
    public Activity act;

    //  跳过检测页面
    public static boolean isDecorView = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The static flag is read again here, so clearing it after onCreate stops later focus
        // calls even when a CheckDecorView already exists.
        if (isDecorView && hasFocus) {
            if (checkDecorView != null) {
                checkDecorView.focus(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        act = this;
        if (isDecorView) {
            checkDecorView = new CheckDecorView(this, handler);
        }
        if (checkDecorView != null) {
            checkDecorView.check();
        }
    }

    public void T(final String msg) {
        // Posted to the UI thread so background work can call it; the toast uses the context field
        // set in onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(context, msg);
            }
        });
    }

    public void startLoading(Context context) {
        LoadingDialog.show(context);
    }

    public void startLoading(Context context, boolean isSetCancelable) {
        try {
            LoadingDialog.dismiss();
            LoadingDialog.newDialog(context).setCancelable(isSetCancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endLoading() {
        LoadingDialog.dismiss();
    }

}
