package com.base.nd.wallet.into;

import com.base.nd.R;
import com.base.nd.wallet.util.ETHWalletUtils;

/**
 * Imports a wallet from an official keystore (JSON) and its password.
 */
public class LoadWalletByOfficialWalletFragment extends LoadWalletFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_load_wallet_by_official;
    }

    @Override
    void load(String input, String pwd, String name) throws Exception {
        ETHWalletUtils.importKeystore(input, pwd, name);
    }
}
