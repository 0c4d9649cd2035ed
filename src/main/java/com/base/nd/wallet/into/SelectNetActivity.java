/*
 * Lets the user choose between the main and the test network. The stored "net_type" value picks
 * the row that starts checked. Tapping a row only moves the check and updates mNetType. Confirming
 * applies the choice through API.setNet, then posts NetWorkChangeMessage and closes.
 */
package com.base.nd.wallet.into;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.util.SharedPreferencesUtil;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.event.NetWorkChangeMessage;

import org.greenrobot.eventbus.EventBus;

public class SelectNetActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvTitle;

    private RelativeLayout rlBsc;//主网
    private RelativeLayout rlBscTest;//测试网
    private ImageView ivBsc;
    private ImageView ivBscTest;

    /**
     * Chain id of the row currently checked; it starts from the stored preference and is changed
     * only by setCurrent.
     */
    private int mNetType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_net;
    }

    @Override
    public void initDatas() {
        mTvTitle.setText(getString(R.string.str_system_setting_nets));

        mNetType = SharedPreferencesUtil.getInstance().getInt("net_type");

        setCurrent(mNetType);

    }

    @Override
    public void configViews() {
        mTvTitle = findViewById(R.id.tv_title);
        rlBsc = findViewById(R.id.rl_bsc);
        rlBscTest = findViewById(R.id.rl_bsc_test);
        ivBsc = findViewById(R.id.iv_bsc);
        ivBscTest = findViewById(R.id.iv_bsc_test);

        rlBsc.setOnClickListener(this);
        rlBscTest.setOnClickListener(this);

        findViewById(R.id.tv_sure).setOnClickListener(this);

    }


    /**
     * Any value other than ChainId_BSC, including an unset preference, shows the test network as
     * selected.
     */
    public void setCurrent(int type) {
        this.mNetType = type;
        if (type == API.ChainId_BSC) {
            ivBsc.setVisibility(View.VISIBLE);
            ivBscTest.setVisibility(View.GONE);

        } else {
            ivBsc.setVisibility(View.GONE);
            ivBscTest.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_bsc:
                setCurrent(API.ChainId_BSC);
                break;
            case R.id.rl_bsc_test:
                setCurrent(API.ChainId_BSC_TEST);
                break;
            case R.id.tv_sure:
                // Taps on the rows only change the selection shown here. The choice is applied
                // only on confirm, as a test-or-main flag, by the same rule as setCurrent.
                API.setNet(mNetType != API.ChainId_BSC);
                // Posted after API.setNet, so listeners that react to it run after the new choice
                // has been applied.
                EventBus.getDefault().post(new NetWorkChangeMessage());

                // Finishes without calling setResult; SettingActivity re-reads the preference for
                // this request whatever the result code is.
                finish();
                break;
            default:
                break;
        }

    }
}
