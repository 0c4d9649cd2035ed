/*
 * Creates a wallet from a name and a password typed twice. onClick checks the fields, then create
 * makes twelve new mnemonic words and stores the wallet through ETHWalletUtils.importMnemonic,
 * which also makes it the wallet in use. The ETHWalletEvent is posted only when the intent's
 * "from" extra names the wallet manager, but the result is set on every success. The words go to
 * MnemonicBackupActivity before this screen finishes, and any exception keeps the screen open and
 * shows its message.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.event.ETHWalletEvent;
import com.base.nd.wallet.util.ETHWalletUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Creates a wallet from new mnemonic words, then shows the words for backup. The wallet list gets
 * result 2202; the wallet manager hears ETHWalletEvent.
 */
public class CreateWalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This result code goes back to the caller, and LoadWalletFragment sets the same code after an
     * import.
     */
    public static final int CREATE_WALLET_RESULT = 2202;
    private EditText mEtName, mEtPwd, mEtPwdAgain;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_wallet;
    }

    @Override
    public void configViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_create_wallet);
        mEtName = findViewById(R.id.et_wallet_name);
        mEtPwd = findViewById(R.id.et_wallet_pwd);
        mEtPwdAgain = findViewById(R.id.et_wallet_pwd_again);
        findViewById(R.id.btn_create_wallet).setOnClickListener(this);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed but the password is taken as typed, so spaces count toward its
        // length and must match in the second field.
        String name = mEtName.getText().toString().trim();
        String pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(name)) {
            T(getString(R.string.str_wallet_name_empty));
        } else if (pwd.length() < 8) {
            T(getString(R.string.str_wallet_pwd_short));
        } else if (!pwd.equals(mEtPwdAgain.getText().toString())) {
            T(getString(R.string.toast_login_pwd_not_match));
        } else {
            create(name, pwd);
        }
    }

    private void create(String name, String pwd) {
        try {
            String mnemonic = ETHWalletUtils.generateMnemonic();
            // The wallet id is already set here, because inserting the wallet copies the new row
            // id into the entity.
            ETHWallet wallet = ETHWalletUtils.importMnemonic(mnemonic, pwd, name);
            if ("WALLET_MANGER_ACTIVITY".equals(getIntent().getStringExtra("from"))) {
                EventBus.getDefault().post(new ETHWalletEvent(wallet.getId(), name));
            }
            setResult(CREATE_WALLET_RESULT);
            // The mnemonic reaches the backup screen only through this intent extra; the wallet
            // table has no column for it.
            startActivity(new Intent(this, MnemonicBackupActivity.class).putExtra("walletMnemonic", mnemonic));
            finish();
        } catch (Exception e) {
            T(e.getMessage());
        }
    }
}
