/*
 * Feeds a list view with one row per wallet from the list it was given. It keeps that list itself,
 * not a copy, so changes to the list show after notifyDataSetChanged. Each row shows the wallet's
 * icon, name and address, plus the current-wallet mark.
 */
package com.base.nd.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;

import java.util.List;

/**
 * The wallets to pick from: icon, name, address, and a mark on the one in use.
 */
public class WalletAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ETHWallet> wallets;

    public WalletAdapter(Context context, List<ETHWallet> wallets) {
        this.inflater = LayoutInflater.from(context);
        this.wallets = wallets;
    }

    @Override
    public int getCount() {
        return wallets.size();
    }

    @Override
    public ETHWallet getItem(int position) {
        return wallets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated from item_wallet only when no recycled view is passed in. Every
        // field below is then set again, so a reused row shows none of its old wallet's data.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_wallet, parent, false);
        ETHWallet wallet = getItem(position);
        ((ImageView) convertView.findViewById(R.id.civ_wallet)).setImageResource(ETHWalletDaoUtils.getIcon(wallet.getIcon()));
        ((TextView) convertView.findViewById(R.id.tv_wallet_name)).setText(wallet.getName());
        ((TextView) convertView.findViewById(R.id.tv_wallet_address)).setText(wallet.getAddress());
        // INVISIBLE rather than GONE keeps the row's width the same whether or not the mark shows.
        convertView.findViewById(R.id.iv_current).setVisibility(wallet.getIsCurrent() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
