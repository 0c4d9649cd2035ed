/*
 * Base for the wallet's activities: onCreate sets the layout from getLayoutId, wires an optional
 * back button, then calls configViews and initDatas in that order, so initDatas can rely on views
 * configured in configViews. It also owns one progress dialog, created lazily and reused, and a
 * toast helper callable from any thread.
 */
package com.base.nd.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.base.nd.R;
import com.base.nd.wallet.util.CustomDialog;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;

/**
 *
 * 描 述：Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mContext = this;
        try {
            // Layouts without lly_back get no handler, and any exception from the lookup is
            // swallowed so setup continues.
            LinearLayout llyBack = findViewById(R.id.lly_back);
            if (llyBack != null){
                llyBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception e){
        }
        configViews();
        initDatas();
    }

    public abstract int getLayoutId();

    public abstract void configViews();

    public abstract void initDatas();

    /**
     * Created on first use and reused afterwards; cancelable here, unlike the fragment version.
     */
    public CustomDialog getDialog() {
        if (dialog == null) {
            dialog = CustomDialog.instance(this);
            dialog.setCancelable(true);
        }
        return dialog;
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * A null message keeps whatever text the dialog showed last.
     */
    public void showDialog(String message) {
        getDialog().show();
        if (message != null) {
            getDialog().setTvProgress(message);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hides the soft keyboard for the view's window; any failure, such as a null view, is
     * swallowed.
     */
    public static void closeKeyboard(final View view){
        try {
            InputMethodManager mImm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
            mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e){
        }
    }

    /**
     * Posts to the UI thread so network callbacks can call it, and uses the application context
     * for the toast.
     */
    public void T(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mContext.getApplicationContext(), message);
            }
        });
    }
}
