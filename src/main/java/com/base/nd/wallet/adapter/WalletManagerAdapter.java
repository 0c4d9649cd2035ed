package com.base.nd.wallet.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.util.BalanceUtils;

import java.util.List;

/**
 * The wallets to manage, each with its balance; reads the list it is given as it changes.
 */
public class WalletManagerAdapter extends WalletAdapter {

    public WalletManagerAdapter(Activity activity, List<ETHWallet> wallets) {
        super(activity, wallets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.tv_balance)).setText(BalanceUtils.getScaledValue(getItem(position).getBalance(), 18, 6));
        return view;
    }
}
