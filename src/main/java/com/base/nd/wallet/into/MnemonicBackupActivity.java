/*
 * Shows the recovery mnemonic passed in the launching intent's "walletMnemonic" extra, and lets
 * the user copy it to the clipboard or leave the screen. configViews binds the views and click
 * listeners, and initDatas fills them, so configViews must run first or initDatas would write to
 * null views.
 */
package com.base.nd.wallet.into;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.wallet.BaseActivity;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;

public class MnemonicBackupActivity extends BaseActivity implements View.OnClickListener {

    TextView mTvTitle;
    TextView mTvMnemonic;
    TextView mBtnNext;
    /**
     * 助记词
     */
    private String walletMnemonic = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_mnemonic_backup;
    }

    @Override
    public void initDatas() {

        mTvTitle.setText(R.string.str_mnemonic_backup_title);

        Intent intent = getIntent();

        // If the extra is absent, getStringExtra returns null and replaces the empty default, so
        // the copy button would then place null text on the clipboard.
        walletMnemonic = intent.getStringExtra("walletMnemonic");

        mTvMnemonic.setText(walletMnemonic);

    }

    @Override
    public void configViews() {


        mTvMnemonic = findViewById(R.id.tv_mnemonic);
        mTvTitle = findViewById(R.id.tv_title);
        mBtnNext = findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            finish();
        } else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", walletMnemonic));

            }
            // The toast is shown even when no clipboard service was returned and nothing was
            // copied.
            ToastUtil.showToast(mContext,R.string.str_gathering_qrcode_copy_success);
        }
    }
}
