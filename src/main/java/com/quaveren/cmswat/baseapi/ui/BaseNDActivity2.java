/*
 * A variant of BaseNDActivity built on a plain Activity. It has the same bar hiding in onCreate
 * and onWindowFocusChanged and the same toast and LoadingDialog helpers, but no ProgressDialog. It
 * adds T(int), which resolves a string resource and passes the text on to T(String).
 */
package com.quaveren.cmswat.baseapi.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.quaveren.cmswat.baseapi.utils.LoadingDialog;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;
import com.quaveren.cmswat.baseapi.windows.CheckDecorView;

/**
 * desc : activity 缺少 进度条 弹窗
 */

public class BaseNDActivity2 extends Activity {

    public Activity act;
    public Context context;
    private Handler handler = new Handler();
    /**
     * 是否使用 隐藏状态栏模式
     */
    public static boolean isDecorView = true;
    public CheckDecorView checkDecorView;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars are re-applied only when focus is gained, and only if onCreate built a
        // CheckDecorView.
        if (isDecorView && hasFocus && checkDecorView != null) {
            checkDecorView.focus(hasFocus);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        act = this;
        // This static flag is separate from BaseNDActivity.isDecorView, so each base class is
        // switched on its own.
        if (isDecorView) {
            checkDecorView = new CheckDecorView(this, handler);
        }
        if (checkDecorView != null) {
            checkDecorView.check();
        }
    }


    public void T(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showToast(getApplicationContext(), message);
            }

        });
    }

    /**
     * 传R.string 显示Toast
     *
     * @param sting R.string 资源 id
     */
    public void T(int sting) {
        // getString throws Resources.NotFoundException for an id that is not a string resource.
        T(getString(sting));
    }

    public void startLoading(Context context) {
        LoadingDialog.show(context);
    }

    public void endLoading() {
        LoadingDialog.dismiss();
    }

}
