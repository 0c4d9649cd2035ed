/*
 * Hosts three tabs in a MainNavigateTabBar: a browser opened on the intent's "url" extra, the
 * wallet view, and the transaction list. The network and API key are set before the tabs are
 * built, and the tab bar is hidden once set up. The back key goes to the browser while tab 0 is
 * selected and otherwise returns to tab 0.
 */
package com.base.nd.wallet.into;

import com.base.nd.R;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.widget.MainNavigateTabBar;

public class WalletMainAct extends BaseActivity {
    private BrowserFragment browserFragment;

    private MineFragment mineFragment;
    private TransactionsFragment transactionsFragment;
    private MainNavigateTabBar mNavigateTabBar;

    @Override
    public int getLayoutId() {
        return R.layout.act_wallet_main;
    }

    @Override
    public void configViews() {
        mNavigateTabBar = findViewById(R.id.mainTabBar);
    }

    @Override
    public void initDatas() {
        // Builds other than polygon call API.setNet(false) before the API key is set.
        if (!API.ISPOLYGON){
            API.setNet(false);
        }
        API.setAPI_KEY();
        final String TAG_OF_BROWSER = getString(R.string.str_tag_browser);
        final String TAG_OF_WAL = getString(R.string.str_tag_wallet);
        final String TAG_OF_TRANS = getString(R.string.str_tag_trans);
        String url = getIntent().getStringExtra("url");
        browserFragment= BrowserFragment.newInstance(url);
        mineFragment = new MineFragment();
        transactionsFragment=new TransactionsFragment();

        mNavigateTabBar.addTab(browserFragment, new MainNavigateTabBar.TabParam(R.drawable.ic_brower_unselected, R.drawable.ic_brower_selected, TAG_OF_BROWSER));
        mNavigateTabBar.addTab(mineFragment, new MainNavigateTabBar.TabParam(R.drawable.ic_wallet_unselected, R.drawable.ic_wallet_selected, TAG_OF_WAL));
        mNavigateTabBar.addTab(transactionsFragment,new MainNavigateTabBar.TabParam(R.drawable.ic_trans_unselected, R.drawable.ic_trans_selected, TAG_OF_TRANS));

        mNavigateTabBar.hide();
    }

    @Override
    public void onBackPressed() {
        // On the browser tab the back key goes to BrowserFragment; this method never calls super,
        // so the activity is not closed from here.
        if (mNavigateTabBar.getCurrentSelectedTab() == 0) {
            this.browserFragment.onBackPressed();
        }else{
            mNavigateTabBar.setCurrentSelectedTab(0);
        }

    }
}
