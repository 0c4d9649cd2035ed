/*
 * Shared import form for the wallet import fragments. Each subclass supplies its layout and load.
 * submit checks that the secret, name and password are filled, calls load, then posts an
 * ETHWalletEvent, sets result 2202 on the host activity and closes it. Any exception from load
 * keeps the form open and shows one generic failure toast.
 */
package com.base.nd.wallet.into;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.nd.R;
import com.base.nd.wallet.BaseFragment;
import com.base.nd.wallet.event.ETHWalletEvent;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * One way of importing a wallet: the secret (mnemonic, keystore or private key), a name and a
 * password. On success the import screen closes with result 2202.
 */
public abstract class LoadWalletFragment extends BaseFragment {
    private EditText mEtInput, mEtName, mEtPwd;

    /**
     * Must store the wallet or throw; returning normally is taken as success.
     */
    abstract void load(String input, String pwd, String name) throws Exception;

    /** A scanned secret fills the input. */
    public void setScanResult(String result) {
        // Works only after configViews has found the fields.
        mEtInput.setText(result);
    }

    @Override
    public void configViews() {
        mEtInput = parentView.findViewById(R.id.et_input);
        mEtName = parentView.findViewById(R.id.et_wallet_name);
        mEtPwd = parentView.findViewById(R.id.et_wallet_pwd);
        parentView.findViewById(R.id.btn_load_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void initDatas() {
    }

    private void submit() {
        String input = mEtInput.getText().toString().trim();
        String name = mEtName.getText().toString().trim();
        String pwd = mEtPwd.getText().toString();
        // The input and name count as empty when they are blank after trimming. The password is
        // not trimmed, so a password made only of spaces passes.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(mContext, getString(R.string.str_load_wallet_fill_all));
            return;
        }
        try {
            load(input, pwd, name);
            // The event and the result are reached only when load returned without throwing.
            EventBus.getDefault().post(new ETHWalletEvent());
            getActivity().setResult(CreateWalletActivity.CREATE_WALLET_RESULT);
            getActivity().finish();
        } catch (Exception e) {
            ToastUtil.showToast(mContext, getString(R.string.str_load_wallet_failed));
        }
    }
}
