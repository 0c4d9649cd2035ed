/*
 * Binds CoinsAll items to token rows, showing "symbol(name)", the name and the address. The image
 * is made invisible and the switch removed, so rows only display data.
 */
package com.base.nd.wallet.adapter;

import android.content.Context;
import android.view.View;

import com.base.nd.R;
import com.base.nd.wallet.dao.CoinsAll;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BNBTokenListAdapter extends BaseQuickAdapter<CoinsAll, BaseViewHolder> {
    private final Context context;
    private final int type;

    public BNBTokenListAdapter(Context context, int layoutResId, int type) {
        super(layoutResId);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinsAll item) {

        // INVISIBLE keeps the image's space so the text lines up with other row types, while
        // setGone removes the switch from the layout.
        helper.getView(R.id.image).setVisibility(View.INVISIBLE);
        helper.setText(R.id.tv_symbol, item.symbol + "(" + item.getName() + ")");
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_address, item.address);
        helper.setGone(R.id.switch_button, true);

    }
}
