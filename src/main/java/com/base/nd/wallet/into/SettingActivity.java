/*
 * Settings screen that shows the current network name and opens the network choice (request 11)
 * and wallet management (request 222). When the network screen returns, the stored "net_type" is
 * read again and the label is refreshed. When wallet management returns RESULT_OK, this screen
 * closes too.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.util.SharedPreferencesUtil;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvNetName;
    /**
     * Cached copy of the stored network type, refreshed only in initDatas and after request 11
     * returns.
     */
    private int netType;


    @Override
    public int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    public void configViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvNetName = findViewById(R.id.tv_net_name);
        findViewById(R.id.rl_net_settings).setOnClickListener(this);
        findViewById(R.id.rl_manage).setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        mTvTitle.setText(getString(R.string.str_settings));

        netType = SharedPreferencesUtil.getInstance().getInt("net_type");

        refreshName();

    }

    /**
     * Any stored value other than ChainId_BSC is shown as the test network.
     */
    public void refreshName() {
        if (netType == API.ChainId_BSC) {
            mTvNetName.setText(getString(R.string.str_net_bsc));
        } else {
            mTvNetName.setText(getString(R.string.str_net_bsc_test));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked here, because SelectNetActivity finishes without setting
        // one; the preference is re-read in every case.
        if (requestCode == 11) {
            netType = SharedPreferencesUtil.getInstance().getInt("net_type");

            refreshName();
        } else if (requestCode == 222) {
            // Only RESULT_OK closes settings; returning with back leaves it open.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_net_settings) {
            startActivityForResult(new Intent(mContext, SelectNetActivity.class), 11);
        } else if (v.getId() == R.id.rl_manage) {
            startActivityForResult(new Intent(mContext, WalletMangerActivity.class), 222);
        }
    }
}
