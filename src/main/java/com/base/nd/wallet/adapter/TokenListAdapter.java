/*
 * Binds Token items to rows showing an icon, "symbol(name)", the name, the address and a switch
 * checked from getSelected. When the token has no image, the icon falls back to a default coin
 * image from the price service, chosen by ISPOLYGON.
 */
package com.base.nd.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Switch;

import com.base.nd.R;
import com.base.nd.wallet.API;
import com.base.nd.wallet.dao.Token;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TokenListAdapter extends BaseQuickAdapter<Token, BaseViewHolder> {
    private final Context context;
    private final int type;

    public TokenListAdapter(Context context, int layoutResId, int type) {
        super(layoutResId);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Token item) {


        if (TextUtils.isEmpty(item.getImage())) {
            String img = API.getCoinUrl() + "/coins/images/4713/large/matic-token-icon.png?1624446912";
            if (!API.ISPOLYGON) {
                img = API.getCoinUrl() + "/coins/images/825/large/binance-coin-logo.png?1547034615";
            }
            Glide.with(context).load(img).into((ImageView) helper.getView(R.id.image));
        } else {

            Glide.with(context).load(item.getImage()).into((ImageView) helper.getView(R.id.image));
        }
        helper.setText(R.id.tv_symbol, item.getSymbol() + "(" + item.getName() + ")");
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_address, item.getAddress());
        // The switch is shown and its checked state is set on every bind because recycled holders
        // keep the previous row's state; no listener is attached here, so toggling it does not
        // change the Token in this code.
        helper.setVisible(R.id.switch_button, true);
        ((Switch) helper.getView(R.id.switch_button)).setChecked(item.getSelected());

    }
}
