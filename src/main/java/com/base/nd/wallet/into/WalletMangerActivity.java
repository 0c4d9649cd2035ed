/*
 * Shows the stored wallets newest-first in a list, opens a wallet's detail screen on tap, and
 * starts the create or import screen after a storage-permission check. walletList is the one list
 * handed to the adapter, so every reload edits it in place. The wallet field remembers the last
 * tapped row, and the delete event compares against it. EventBus events reload the list on any
 * wallet change and close the screen when the opened wallet is deleted. initDatas uses mLvWallet,
 * so configViews must have run before it.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.util.NDRxPermitionUtil;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.adapter.WalletManagerAdapter;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.event.DeleteWalletSuccessEvent;
import com.base.nd.wallet.event.ETHWalletEvent;
import com.mobile.fps.cmstrike.com.plus.permissions.NdPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 *
 * 钱包管理界面
 *
 */

public class WalletMangerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the create screen; the detail screen uses WALLET_DETAIL_REQUEST.
     */
    private static final int CREATE_WALLET_REQUEST = 1101;
    private static final int WALLET_DETAIL_REQUEST = 1102;   // 跳转到详情

    public LinearLayout mLlyBack;
    public TextView mTvTitle;
    public LinearLayout mRlBtn;
    public LinearLayout mLlyCreateWallet;
    public LinearLayout mLlyLoadWallet;
    public ListView mLvWallet;


    /**
     * Built once in initDatas around walletList, so the two must stay the same object.
     */
    private WalletManagerAdapter walletManagerAdapter;
    private List<ETHWallet> walletList;
    private View mViewEmpty;
    /**
     * Last wallet tapped in the list; it is set in onItemClick and read by the delete event
     * handler.
     */
    ETHWallet wallet;

    @Override
    public void initDatas() {
        // Created once here; loadAllWallets only clears and refills it, so the adapter's reference
        // stays valid.
        walletList = new ArrayList<>();
        walletManagerAdapter = new WalletManagerAdapter(this, walletList);
        mLvWallet.setAdapter(walletManagerAdapter);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        mViewEmpty = findViewById(R.id.empty_view);
        tvContent.setText(getString(R.string.no_wallets_yet));

        // Paired with unregister in onDestroy; until then both Event methods receive posts on the
        // main thread.
        EventBus.getDefault().register(this);  // 注册钱包事件监听
        loadAllWallets();
    }

    private void loadAllWallets() {
        List<ETHWallet> wallets = ETHWalletDaoUtils.loadAll();
        // Reverses the order loadAll returns, so stored wallets [A, B, C] appear as C, B, A.
        Collections.reverse(wallets);
        if (wallets.size() > 0) {
            // Refills the shared list in place, then notifies the adapter so the rows redraw.
            walletList.clear();
            walletList.addAll(wallets);
            walletManagerAdapter.notifyDataSetChanged();
            mViewEmpty.setVisibility(View.GONE);
            mLvWallet.setVisibility(View.VISIBLE);
        } else {
            mViewEmpty.setVisibility(View.VISIBLE);
            mLvWallet.setVisibility(View.GONE);
            // With no wallets left, for example after an ETHWalletEvent following a delete, the
            // screen shows the empty view and then closes itself.
            finish();
        }
    }

    @Override
    public void configViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.str_add_new_property_title));
        mLlyBack = (LinearLayout) findViewById(R.id.lly_back);
        mRlBtn = (LinearLayout) findViewById(R.id.rl_btn);
        mLvWallet = (ListView) findViewById(R.id.lv_wallet);
        mLlyCreateWallet = (LinearLayout) findViewById(R.id.lly_create_wallet);
        mLlyLoadWallet = (LinearLayout) findViewById(R.id.lly_load_wallet);
        mLlyCreateWallet.setOnClickListener(this);
        mLlyLoadWallet.setOnClickListener(this);

        mLvWallet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, WalletDetailActivity.class);
                // position indexes walletList, which is the adapter's own list, so the tapped row
                // and the wallet always match.
                wallet = walletList.get(position);
                // Each wallet field goes over as a separate extra under its own key; fromList is
                // set to true as well.
                intent.putExtra("walletId", wallet.getId());
                intent.putExtra("walletBalance", wallet.getBalance());
                intent.putExtra("walletAddress", wallet.getAddress());
                intent.putExtra("walletName", wallet.getName());
                intent.putExtra("walletIcon", wallet.getIcon());
                intent.putExtra("walletIsBackup", wallet.getIsBackup());
                intent.putExtra("keystorePath", wallet.getKeystorePath());
                intent.putExtra("fromList", true);
                startActivityForResult(intent, WALLET_DETAIL_REQUEST);
            }
        });
    }

    @Override
    public void onClick(final View v) {

        // When isPermission is false, the click runs at once; otherwise WRITE_EXTERNAL_STORAGE
        // must already be granted or granted by the request below.
        if (NDRxPermitionUtil.isPermission()) {
            if (NDRxPermitionUtil.getInstance(this).isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                click(v);
            } else {
                NDRxPermitionUtil.getInstance(this)
                        .request("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    click(v);
                                } else {
                                    // On denial, the rationale check's result is negated and
                                    // passed to the permissions dialog with request code 1001; the
                                    // click is not run.
                                    NDRxPermitionUtil.getInstance(WalletMangerActivity.this).shouldShowRequestPermissionRationale(WalletMangerActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            NdPermissions.TODO.openPermissionsDialog(WalletMangerActivity.this, getString(R.string.str_need_stronger_permission), !aBoolean, 1001, null);
                                        }
                                    });
                                }
                            }
                        });
            }
        } else {
            click(v);
        }

    }

    public void click(View v) {
        Intent intent;
        // Only the create and import views are handled; any other id does nothing.
        int id = v.getId();
        if (id == R.id.lly_create_wallet) { //创建
            intent = new Intent(this, CreateWalletActivity.class);
            intent.putExtra("from", "WALLET_MANGER_ACTIVITY");
            // Create is started for a result with CREATE_WALLET_REQUEST, while import below uses
            // plain startActivity.
            startActivityForResult(intent, CREATE_WALLET_REQUEST);
        } else if (id == R.id.lly_load_wallet) { //导入
            intent = new Intent(this, LoadWalletActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 钱包删除成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DeleteWalletSuccessEvent event) {
        // Only a deletion of the wallet last opened from this list sets RESULT_OK and closes the
        // screen; other deletions are ignored here.
        if (event.getWalletId() == wallet.getId()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 钱包发生变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ETHWalletEvent event) {
        // Any wallet change reloads the whole list, which can also close the screen if no wallet
        // remains.
        loadAllWallets();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the bus so it no longer gets events after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_manager;
    }
}
