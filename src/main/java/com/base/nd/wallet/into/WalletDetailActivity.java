/*
 * Wallet detail screen. It reads the wallet's id, name, address, balance, icon and keystore path
 * from the launching intent and lets the user rename, delete, switch to, or export the keystore or
 * private key of that wallet. initDatas writes into the views that configViews looks up, so
 * configViews must have run first. Every protected action reuses the one InputPwdDialog and
 * installs a new confirm listener for itself. Switching signs a fixed message with the wallet key
 * and sends the signature to a server through AdrAsyncTask. Outcomes leave this screen as EventBus
 * events: DeleteWalletSuccessEvent, ETHWalletEvent and SetCurrentEvent.
 */
package com.base.nd.wallet.into;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.activity.MainActivity;
import com.base.nd.activity.TokenEvent;
import com.base.nd.util.TokenSP;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.event.DeleteWalletSuccessEvent;
import com.base.nd.wallet.event.ETHWalletEvent;
import com.base.nd.wallet.event.SetCurrentEvent;
import com.base.nd.wallet.util.BalanceUtils;
import com.base.nd.wallet.util.ETHWalletUtils;
import com.base.nd.wallet.util.InputPwdDialog;
import com.base.nd.wallet.util.PrivateKeyDerivetDialog;
import com.mobile.fps.cmstrike.com.net.HttpUtils;
import com.quaveren.cmswat.baseapi.utils.L;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

public class WalletDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hides the soft keyboard using the window token of the given field; finish calls it so the
     * keyboard does not outlive the screen.
     */
    public static void closeKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    private static final int MODIFY_PASSWORD_REQUEST = 1102;
    private TextView mTvTitle;
    private CircleImageView mCivWallet;
    private TextView mTvEthBalance;
    private TextView mTvWalletAddress;
    private EditText mEtWalletName;
    private RelativeLayout mRlModifyPwd;
    private RelativeLayout mRlDerivePrivateKey;
    private RelativeLayout mRlDeriveKeystore;
    private TextView mTvBtn;
    private long walletId;
    private String walletName;
    private String keystorePath;
    private String walletAddress;
    private boolean walletIsBackup;
    private String walletBalance;
    private int walletIcon;
    private TextView mBtnDeleteWallet;
    private TextView mBtnSwitchWallet;
    private boolean fromList;
    private InputPwdDialog inputPwdDialog;
    private PrivateKeyDerivetDialog privateKeyDerivetDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_detail;
    }

    @Override
    public void initDatas() {
        inputPwdDialog = new InputPwdDialog(this);
        Intent intent = getIntent();
        // If the extra is missing, walletId is -1 and walletIcon falls back to 1.
        walletId = intent.getLongExtra("walletId", -1);
        walletAddress = intent.getStringExtra("walletAddress");
        walletName = intent.getStringExtra("walletName");
        walletIsBackup = intent.getBooleanExtra("walletIsBackup", false);
        walletBalance = intent.getStringExtra("walletBalance");
        walletIcon = intent.getIntExtra("walletIcon", 1);
        fromList = intent.getBooleanExtra("fromList", false);
        keystorePath = intent.getStringExtra("keystorePath");

        mTvTitle.setText(walletName);
        mEtWalletName.setText(walletName);
        mTvWalletAddress.setText(walletAddress);
        // 精确 18个0
        mTvEthBalance.setText(BalanceUtils.getScaledValue(walletBalance + "", 18, 6));
        mCivWallet.setImageResource(ETHWalletDaoUtils.getIcon(walletIcon));

        // The Switch button is hidden when this wallet is already the current one; the comparison
        // ignores letter case, since the same hex address can be written in either case.
        if (walletAddress.equalsIgnoreCase(ETHWalletDaoUtils.getCurrent().getAddress())) {
            mBtnSwitchWallet.setVisibility(View.GONE);
        } else {
            mBtnSwitchWallet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void configViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvBtn = findViewById(R.id.tv_btn);
        mCivWallet = findViewById(R.id.civ_wallet);
        mTvEthBalance = findViewById(R.id.tv_eth_balance);
        mTvWalletAddress = findViewById(R.id.tv_wallet_address);

        mEtWalletName = findViewById(R.id.et_wallet_name);
        mRlModifyPwd = findViewById(R.id.rl_modify_pwd);
        mRlDerivePrivateKey = findViewById(R.id.rl_derive_private_key);
        mRlDeriveKeystore = findViewById(R.id.rl_derive_keystore);
        mBtnDeleteWallet = findViewById(R.id.btn_delete_wallet);
        mBtnSwitchWallet = findViewById(R.id.btn_switch_wallet);

        mTvBtn.setOnClickListener(this);
        mRlModifyPwd.setOnClickListener(this);
        mBtnDeleteWallet.setOnClickListener(this);
        mBtnSwitchWallet.setOnClickListener(this);
        mRlDerivePrivateKey.setOnClickListener(this);
        mRlDeriveKeystore.setOnClickListener(this);

        mTvBtn.setText(getString(R.string.str_save));
        mTvBtn.setVisibility(View.VISIBLE);
        TextView mTvUnit =  (TextView) findViewById(R.id.tv_unit);
        mTvUnit.setText(" "+API.getUnit());
        // On the polygon build the Delete button is hidden, so that branch of onClick cannot be
        // reached there.
        if (API.ISPOLYGON){
            mBtnDeleteWallet.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Every exit closes the keyboard first, including the delayed finish calls after save,
        // delete and switch.
        closeKeyboard(mEtWalletName);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete_wallet: {
                // The dialog is shown with its delete warning visible, and a listener for this
                // action replaces any earlier one.
                inputPwdDialog.show();
                inputPwdDialog.setDeleteAlertVisibility(true);
                inputPwdDialog.setOnInputDialogButtonClickListener(new InputPwdDialog.OnInputDialogButtonClickListener() {
                    @Override
                    public void onConfirm(String password) {
                        inputPwdDialog.dismiss();

                        showDialog(getString(R.string.str_deleting_wallet_tip));
                        // A wrong password only closes the progress dialog; otherwise the wallet
                        // is deleted right away.
                        if (ETHWalletUtils.isInvalidPwd(walletId, password)) {
                            dismissDialog();
                        } else {
                            ETHWalletUtils.deleteWallet(walletId);
                            // After one second the progress closes, the deleted id is broadcast,
                            // and the screen finishes.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dismissDialog();
                                    EventBus.getDefault().post(new DeleteWalletSuccessEvent(walletId));
                                    finish();
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onCancel() {
                        inputPwdDialog.dismiss();
                    }
                });
                break;
            }

            case R.id.btn_switch_wallet: {
                inputPwdDialog.show();
                inputPwdDialog.setDeleteAlertVisibility(false);
                inputPwdDialog.setOnInputDialogButtonClickListener(new InputPwdDialog.OnInputDialogButtonClickListener() {
                    @Override
                    public void onConfirm(String password) {
                        // The text to sign is fixed at 14 characters, so the signed bytes are the
                        // prefix, then "14", then "verify address".
                        String message = "verify address";
                        String prefix = "\u0019Ethereum Signed Message:\n" + message.length();
                        // The message is hashed here with Keccak-256, which is why signMessage
                        // below is called with false and does not hash again.
                        byte[] msgHash = Hash.sha3((prefix + message).getBytes());

                        // Any exception while loading the key pair or signing is logged and shown
                        // as a toast with its message, and no request is sent.
                        try {
                            // get key pair
                            ECKeyPair keyPair = ETHWalletDaoUtils.getFullWallet(mContext, password, WalletDetailActivity.this.walletAddress, WalletDetailActivity.this.keystorePath).getEcKeyPair();

                            // Sign the message
                            Sign.SignatureData signature = Sign.signMessage(msgHash, keyPair, false);

                            // combine signature
                            String sign = Numeric.toHexString(signature.getR()) + Numeric.cleanHexPrefix(Numeric.toHexString(signature.getS())) + Numeric.cleanHexPrefix(Numeric.toHexString(signature.getV()));

                            // The signature hex is r, which keeps its 0x prefix, followed by s and
                            // v without prefixes; it becomes params[0] and the address becomes
                            // params[1].
                            new AdrAsyncTask().execute(sign, walletAddress);
                        } catch (Exception e) {
                            L.d(e.getMessage());
                            ToastUtil.showToast(mContext, "" + e.getMessage());
                        }
                        // The password dialog closes on success and on failure alike.
                        inputPwdDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        inputPwdDialog.dismiss();
                    }
                });
                break;
            }

            case R.id.rl_derive_keystore: {
                inputPwdDialog.show();
                inputPwdDialog.setDeleteAlertVisibility(false);
                inputPwdDialog.setOnInputDialogButtonClickListener(new InputPwdDialog.OnInputDialogButtonClickListener() {
                    @Override
                    public void onConfirm(String password) {
                        inputPwdDialog.dismiss();

                        showDialog(getString(R.string.str_deriving_wallet_tip));
                        // A wrong password skips the export and only closes the progress dialog.
                        if (!ETHWalletUtils.isInvalidPwd(walletId, password)) {
                            String keystorePath = ETHWalletUtils.deriveKeystore(walletId, password);
                            // A null path means no keystore file was written; otherwise the path
                            // is shown in the toast.
                            if (null == keystorePath) {
                                ToastUtil.showToast(mContext, R.string.str_no_keystore_file);
                            } else {
                                ToastUtil.showToast(mContext, getString(R.string.str_derive_keystore_keystore_path, keystorePath));
                            }
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        inputPwdDialog.dismiss();
                    }
                });
                break;
            }

            case R.id.rl_derive_private_key: {
                inputPwdDialog.show();
                inputPwdDialog.setDeleteAlertVisibility(false);
                inputPwdDialog.setOnInputDialogButtonClickListener(new InputPwdDialog.OnInputDialogButtonClickListener() {
                    @Override
                    public void onConfirm(String password) {
                        inputPwdDialog.dismiss();

                        showDialog(getString(R.string.str_deriving_wallet_tip));
                        // A null key only closes the progress dialog; otherwise, after one second,
                        // a dialog shows the key.
                        final String privateKey = ETHWalletUtils.derivePrivateKey(walletId, password);
                        if (null == privateKey) {
                            dismissDialog();
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dismissDialog();
                                    privateKeyDerivetDialog = new PrivateKeyDerivetDialog(WalletDetailActivity.this);
                                    privateKeyDerivetDialog.show();
                                    privateKeyDerivetDialog.setPrivateKey(privateKey);
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onCancel() {
                        inputPwdDialog.dismiss();
                    }
                });
                break;
            }

            case R.id.tv_btn: {
                String name = mEtWalletName.getText().toString().trim();
                // The trimmed name is stored only when it differs from the name the screen was
                // opened with.
                if (!TextUtils.equals(walletName, name)) {
                    ETHWalletDaoUtils.updateWalletName(walletId, name);
                }

                showDialog(getString(R.string.str_saving_wallet_tip));
                // After two seconds a success toast appears and ETHWalletEvent carries the new
                // name, even when nothing changed, before the screen finishes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismissDialog();
                        ToastUtil.showToast(mContext, R.string.str_wallet_detail_save_success);
                        EventBus.getDefault().post(new ETHWalletEvent(walletId, name));
                        finish();
                    }
                }, 2000);
                break;
            }
        }
    }


    /**
     * Sends the signature and address to the server with the stored token and
     * MainActivity.user_token on a background thread, then acts on the reply's "code" on the UI
     * thread.
     */
    private class AdrAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            showDialog("");
        }

        @Override
        protected String doInBackground(String... params) {
            // An exception leaves the result empty, which fails JSON parsing in onPostExecute and
            // just closes the progress dialog.
            String result = "";
            try {
                result = HttpUtils.verifyAddr(TokenSP.getToken(mContext), MainActivity.user_token, params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A null reply is turned into "" so that it raises the JSONException caught below
                // rather than another exception.
                if (s == null) s = "";
                JSONObject obj = new JSONObject(s);
                int code = obj.getInt("code");

                dismissDialog();

                // Only code 1 makes this wallet current. The address is saved, the database marks
                // the wallet current, SetCurrentEvent makes TransactionsFragment reload, and the
                // screen closes.
                if (code == 1) {

                    TokenSP.saveWalletAdr(mContext, walletAddress);
                    ETHWalletDaoUtils.updateCurrent(walletId);
                    EventBus.getDefault().post(new SetCurrentEvent());
                    finish();

                } else if (code == 13001) {
                    // Code 13001 posts TokenEvent and shows a retry message; the wallet stays as
                    // it was.
                    EventBus.getDefault().post(new TokenEvent());
                    T("Token error , retry later");

                } else {
                    // For any other code the server's message is shown; if "message" is missing,
                    // the JSONException is caught below.
                    String msg = obj.getString("message");
                    T(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                dismissDialog();
            }
        }
    }

}
