/*
 * Hosts wallet-import pages in a ViewPager with a scrolling tab indicator: mnemonic, official
 * wallet and private key, in that order. configViews looks up the views and calls initNtb, which
 * builds the fragment list and joins indicator, pager and adapter. Scan results come back through
 * onActivityResult and go to a fragment chosen by request code. Each code maps to a fixed list
 * index, so the order of fragmentList must stay in step with those codes.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.base.nd.R;
import com.base.nd.util.APP;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.BaseFragment;
import com.base.nd.wallet.adapter.LoadWalletPagerAdapter;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class LoadWalletActivity extends BaseActivity implements View.OnClickListener {

    ScrollIndicatorView indicatorView;
    private TextView mTvTitle;
    private LinearLayout mLlyBack;
    private ViewPager mVpLoadWallet;
    private IndicatorViewPager indicatorViewPager;
    private LoadWalletPagerAdapter adapter;
    private List<BaseFragment> fragmentList;


    /**
     * Request codes matched in onActivityResult; 1001 to 1003 go to list indices 0 to 2.
     */
    private int QR_CODE_SCANNER_REQUEST_MNEMONIC = 1001;
    private int QR_CODE_SCANNER_REQUEST_OFFICIAL = 1002;
    private int QR_CODE_SCANNER_REQUEST_PRIVATE_KEY = 1003;
    private int QR_CODE_SCANNER_REQUEST_OBSERVER = 1004;

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_wallet;
    }

    @Override
    public void initDatas() {
        mTvTitle.setText(R.string.str_load_wallet_title);

    }

    @Override
    public void configViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setOnClickListener(this);
        mLlyBack = (LinearLayout) findViewById(R.id.lly_back);
        mLlyBack.setOnClickListener(this);
        mVpLoadWallet = (ViewPager) findViewById(R.id.vp_load_wallet);
        mVpLoadWallet.setOnClickListener(this);
        indicatorView = (ScrollIndicatorView) findViewById(R.id.indicator_view);


        initNtb();


    }

    private void initNtb() {
        // The order here fixes the indices that onActivityResult casts to.
        fragmentList = new ArrayList<>();
        fragmentList.add(new LoadWalletByMnemonicFragment());
        fragmentList.add(new LoadWalletByOfficialWalletFragment());
        fragmentList.add(new LoadWalletByPrivateKeyFragment());

        indicatorView.setSplitAuto(true);

        //颜色渐变
        OnTransitionTextListener onTransitionTextListener = new OnTransitionTextListener()
                .setColor(getResources().getColor(R.color.color_15_4074f8),
                        getResources().getColor(R.color.color_2_3d4f9f))
                .setSize(14, 14);

        indicatorView.setOnTransitionListener(onTransitionTextListener);

        // Underline bar as wide as the tab text, in the accent color, with 3 dp converted to
        // pixels.
        indicatorView.setScrollBar(new TextWidthColorBar(this, indicatorView, getResources().getColor(R.color.color_15_4074f8), LoadWalletActivity.dip2px(3)));
        indicatorView.setScrollBarSize(50);

        indicatorViewPager = new IndicatorViewPager(indicatorView, mVpLoadWallet);
        adapter = new LoadWalletPagerAdapter(this, getSupportFragmentManager(), fragmentList);
        indicatorViewPager.setAdapter(adapter);
        indicatorViewPager.setCurrentItem(0, false);
        // A limit of 3 covers all three pages, so swiping does not tear down any page.
        mVpLoadWallet.setOffscreenPageLimit(3);
    }

    /**
     * dip转为PX
     */

    public static int dip2px(float dipValue) {
        // Uses the application's display density, so it works without an Activity.
        final float scale = APP.getsInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75,
        // cast to 8.
        return (int) (dipValue * scale + 0.5f);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_back:
                finish();
                break;

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 124 is handled; every other result is dropped before data is read.
        if (resultCode != 124) return;

        String scanResult = data.getStringExtra("scan_result");

        // Any request code outside 1001 to 1003 leaves every fragment unchanged.
        if (requestCode == QR_CODE_SCANNER_REQUEST_MNEMONIC) {

            ((LoadWalletByMnemonicFragment) fragmentList.get(0)).setScanResult(scanResult);
        } else if (requestCode == QR_CODE_SCANNER_REQUEST_OFFICIAL) {

            ((LoadWalletByOfficialWalletFragment) fragmentList.get(1)).setScanResult(scanResult);
        } else if (requestCode == QR_CODE_SCANNER_REQUEST_PRIVATE_KEY) {

            ((LoadWalletByPrivateKeyFragment) fragmentList.get(2)).setScanResult(scanResult);

        }
    }
}
