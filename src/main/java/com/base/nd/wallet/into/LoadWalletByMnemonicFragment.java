/*
 * Fills in the mnemonic variant of LoadWalletFragment: its layout, and a load that passes the
 * typed words to ETHWalletUtils.importMnemonic.
 */
package com.base.nd.wallet.into;

import com.base.nd.R;
import com.base.nd.wallet.util.ETHWalletUtils;

/**
 * Imports a wallet from its mnemonic words.
 */
public class LoadWalletByMnemonicFragment extends LoadWalletFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_load_wallet_by_mnemonic;
    }

    @Override
    void load(String input, String pwd, String name) throws Exception {
        ETHWalletUtils.importMnemonic(input, pwd, name);
    }
}
