/*
 * Start screen: it shows an intro pager with create and import actions when no wallet is stored,
 * and a wallet list otherwise. Tapping a wallet asks for its password and signs a fixed message
 * with the wallet's key, using the Ethereum signed-message prefix. AdrAsyncTask then sends the
 * signature and address to the server off the main thread. On success code 1, the address is
 * saved, the wallet is marked current, and the screen finishes with RESULT_OK. ethWallet is set in
 * onConfirm and read later in onPostExecute. Create and import both use request code 99, and a
 * create result triggers a reload.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.base.nd.R;
import com.base.nd.activity.MainActivity;
import com.base.nd.activity.TokenEvent;
import com.base.nd.util.NDRxPermitionUtil;
import com.base.nd.util.TokenSP;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.adapter.IntroPagerAdapter;
import com.base.nd.wallet.adapter.WalletAdapter;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.util.InputPwdDialog;
import com.mobile.fps.cmstrike.com.net.HttpUtils;
import com.mobile.fps.cmstrike.com.plus.permissions.NdPermissions;
import com.quaveren.cmswat.baseapi.utils.L;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;
import com.rd.PageIndicatorView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import rx.functions.Action1;

/**
 *
 * 开始界面
 *
 */

public class WalletsActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager mIntro;
    public PageIndicatorView mPageIndicatorView;
    public TextView mNewAccountAction;
    public TextView mImportAccountAction;

    /**
     * Replaced on every load, and a new adapter is built around it each time.
     */
    private List<ETHWallet> ethWallets;
    private ListView listView;
    private LinearLayout ll_intro, ll_lv;
    /**
     * Wallet picked in the password dialog; onPostExecute reads it later to save its address and
     * id.
     */
    private ETHWallet ethWallet;
    private String target;
    private InputPwdDialog inputPwdDialog; // 密码输入

    @Override
    public void initDatas() {
        // One dialog is reused for every row tap; each tap installs a new listener that captures
        // that tap's position.
        inputPwdDialog = new InputPwdDialog(this);
        target = getIntent().getStringExtra("target");
        loadAllWallets();
    }


    private void loadAllWallets() {
        ethWallets = ETHWalletDaoUtils.loadAll();
        // Newest first, as in the manager screen; the list position used in onConfirm indexes this
        // reversed list.
        Collections.reverse(ethWallets);
        if (ethWallets.size() > 0) {
            ll_intro.setVisibility(View.GONE);
            ll_lv.setVisibility(View.VISIBLE);
            WalletAdapter adapter = new WalletAdapter(mContext, ethWallets);
            listView.setAdapter(adapter);
        } else {
            // No wallets: only the intro with the create and import actions is visible.
            ll_intro.setVisibility(View.VISIBLE);
            ll_lv.setVisibility(View.GONE);
        }
    }

    @Override
    public void configViews() {
        mIntro = (ViewPager) findViewById(R.id.intro);
        mPageIndicatorView = (com.rd.PageIndicatorView) findViewById(R.id.pageIndicatorView);
        mNewAccountAction = (TextView) findViewById(R.id.new_account_action);
        mImportAccountAction = (TextView) findViewById(R.id.import_account_action);
        mIntro.setAdapter(new IntroPagerAdapter());
        mNewAccountAction.setOnClickListener(this);
        mImportAccountAction.setOnClickListener(this);
        ll_intro = (LinearLayout) findViewById(R.id.ll_intro);
        ll_lv = (LinearLayout) findViewById(R.id.ll_lv);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                inputPwdDialog.show();
                // The dialog is shown with its delete alert hidden before its listener is set.
                inputPwdDialog.setDeleteAlertVisibility(false);
                inputPwdDialog.setOnInputDialogButtonClickListener(new InputPwdDialog.OnInputDialogButtonClickListener() {
                    @Override
                    public void onCancel() {
                        inputPwdDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(String pwd) {
                        inputPwdDialog.dismiss();
                        ethWallet = ethWallets.get(position);
                        // Builds the Ethereum personal-message form: prefix, then the message
                        // length, then the message; 14 is the length of "verify address" (6 + 1 +
                        // 7 characters).
                        String prefix = "\u0019Ethereum Signed Message:\n" + 14;
                        String msg = "verify address";
                        prefix += msg;
                        byte[] rawMsg = prefix.getBytes();
                        // Keccak-256 of the whole prefixed message; signMessage is then told not
                        // to hash again (false).
                        byte[] hash = Hash.sha3(rawMsg);
                        try {
                            // getFullWallet opens the keystore with the typed password; a wrong
                            // password or any failure lands in the catch and shows the exception
                            // message as a toast, so no request is sent.
                            Sign.SignatureData signature = Sign.signMessage(hash, ETHWalletDaoUtils.getFullWallet(mContext, pwd, ethWallet.getAddress(), ethWallet.getKeystorePath()).getEcKeyPair(), false);
                            // r keeps its 0x prefix while s and v have theirs stripped, giving one
                            // 0x hex string of r, then s, then v.
                            String mSignedMessage = Numeric.toHexString(signature.getR()) + Numeric.cleanHexPrefix(Numeric.toHexString(signature.getS())) + Numeric.cleanHexPrefix(Numeric.toHexString(signature.getV()));
                            // Arguments are ordered signature first and address second, matching
                            // strings[0] and strings[1] in doInBackground.
                            new AdrAsyncTask().execute(mSignedMessage, ethWallet.getAddress());
                        } catch (Exception e) {
                            L.d(e.getMessage());
                            ToastUtil.showToast(mContext, "" + e.getMessage());
                        }
                        //输入密码，验证地址是否属于当前用户，验证成功时保存地址


                    }
                });

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Same storage-permission gate as the manager screen; the denial dialog here uses request
        // code 111.
        if (NDRxPermitionUtil.isPermission()) {
            if (NDRxPermitionUtil.getInstance(this).isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                click(view);
            } else {
                NDRxPermitionUtil.getInstance(this)
                        .request("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    click(view);
                                } else {
                                    NDRxPermitionUtil.getInstance(WalletsActivity.this).shouldShowRequestPermissionRationale(WalletsActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            NdPermissions.TODO.openPermissionsDialog(WalletsActivity.this, getString(R.string.str_need_stronger_permission), !aBoolean, 111, null);
                                        }
                                    });
                                }
                            }
                        });
            }
        } else {
            click(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both create and import use request code 99, but only
        // CreateWalletActivity.CREATE_WALLET_RESULT triggers a reload.
        if (requestCode == 99 && resultCode == CreateWalletActivity.CREATE_WALLET_RESULT) {
            loadAllWallets();
        }
    }

    public void click(View view) {
        Intent intent;
        int id = view.getId();
        if (id == R.id.new_account_action) {
            intent = new Intent(this, CreateWalletActivity.class);
            intent.putExtra("from", "WALLETS_ACTIVITY");
            // Create and import are both tagged "WALLETS_ACTIVITY" in the "from" extra.
            startActivityForResult(intent, 99);
        } else if (id == R.id.import_account_action) {
            intent = new Intent(this, LoadWalletActivity.class);
            intent.putExtra("from", "WALLETS_ACTIVITY");
            startActivityForResult(intent, 99);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallets;
    }


    /**
     * Takes the signature and address, and returns the raw response text for onPostExecute to
     * parse.
     */
    private class AdrAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts empty, so a failed request returns "" and parsing in onPostExecute throws a
            // JSONException, which is caught there and shows nothing.
            String result = "";
            try {
                // Sends the stored token, MainActivity.user_token, the signature and the address.
                result = HttpUtils.verifyAddr(TokenSP.getToken(mContext), MainActivity.user_token, strings[0], strings[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String o) {
            try {
                // A null response is turned into "", so parsing fails with a JSONException, caught
                // below, instead of a NullPointerException.
                JSONObject jsonObject = new JSONObject(o == null ? "" : o);
                int code = jsonObject.getInt("code");
                // Code 1 means the address is verified; 13001 is handled as a token error; any
                // other code shows the server's message.
                if (code == 1) {
                    //保存验证通过的地址，并保存ID
                    TokenSP.saveWalletAdr(mContext, ethWallet.getAddress());
                    // Saves the verified address, then marks this wallet current by id before
                    // returning RESULT_OK to the caller.
                    ETHWalletDaoUtils.updateCurrent(ethWallet.getId());
                    setResult(RESULT_OK);

                    finish();
                } else if (code == 13001) {
                    // Posts a TokenEvent on the default bus before showing the retry text.
                    EventBus.getDefault().post(new TokenEvent());
                    T("Token error , retry later");
                } else {
                    // A response missing "message" throws a JSONException here, which is caught
                    // below.
                    String message = jsonObject.getString("message");
                    T(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
