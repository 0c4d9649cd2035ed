/*
 * Fills in the private-key variant of LoadWalletFragment: its layout, and a load that passes the
 * typed key to ETHWalletUtils.importPrivateKey.
 */
package com.base.nd.wallet.into;

import com.base.nd.R;
import com.base.nd.wallet.util.ETHWalletUtils;

/**
 * Imports a wallet from its private key.
 */
public class LoadWalletByPrivateKeyFragment extends LoadWalletFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_load_wallet_by_private_key;
    }

    @Override
    void load(String input, String pwd, String name) throws Exception {
        ETHWalletUtils.importPrivateKey(input, pwd, name);
    }
}
