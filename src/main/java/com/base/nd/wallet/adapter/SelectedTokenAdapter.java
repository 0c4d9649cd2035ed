/*
 * Binds selected tokens to rows with symbol, optional price and icon, and sends one balance
 * request per bind to the current network's explorer /api endpoint. Each success runs on the UI
 * thread, parses the status/result JSON and scales the raw balance. It writes the balance into the
 * row only if the row still shows that token, stores it on the Token and counts the token toward
 * the total. Once every token in the data has reported, a LoadTotalEvent is posted on the
 * EventBus. Failures and any status other than "1" are ignored, so the event waits until every
 * token reports.
 */
package com.base.nd.wallet.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.base.nd.R;
import com.base.nd.wallet.API;
import com.base.nd.wallet.dao.Token;
import com.base.nd.wallet.event.LoadTotalEvent;
import com.base.nd.wallet.util.ApiManager;
import com.base.nd.wallet.util.BalanceUtils;
import com.base.nd.wallet.util.OkHttpEngine;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quaveren.cmswat.baseapi.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * count tracks how many rows have received a balance, each row once per load (the host sets count
 * to 0 before each). When it equals the data size, a LoadTotalEvent is posted.
 */
public class SelectedTokenAdapter extends BaseQuickAdapter<Token, BaseViewHolder> {
    private final FragmentActivity context;
    public int count;
    /**
     * Tokens already counted in the current load, so a row bound again by scrolling or refresh
     * adds only once; membership uses Token's equals and hashCode.
     */
    private final Set<Token> counted = new HashSet<>();

    public SelectedTokenAdapter(FragmentActivity context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Token item) {
        // Reset to "0" because a recycled holder would otherwise show the previous token's balance
        // until the response arrives.
        helper.setText(R.id.tv_count, "0");
        // The row's token, so a late balance is shown only while the row still shows it.
        helper.getView(R.id.tv_count).setTag(item);
        helper.setText(R.id.tv_token_name, item.getSymbol());

        if (TextUtils.isEmpty(item.getPrice())) {
            helper.setText(R.id.tv_price, "");
        } else {

            helper.setText(R.id.tv_price, "US$" + item.getPrice());
        }


        if (TextUtils.isEmpty(item.getImage())) {
            // Without an image URL, a default coin icon from the price service is used, chosen by
            // ISPOLYGON.
            String img = API.getCoinUrl() + "/coins/images/4713/large/matic-token-icon.png?1624446912";
            if (!API.ISPOLYGON) {
                img = API.getCoinUrl() + "/coins/images/825/large/binance-coin-logo.png?1547034615";
            }
            Glide.with(context).load(img).into((ImageView) helper.getView(R.id.image));
        } else {

            Glide.with(context).load(item.getImage()).into((ImageView) helper.getView(R.id.image));
        }

        // A new request goes out on every bind, so scrolling back to a row fetches its balance
        // again.
        OkHttpEngine okHttpEngine = new OkHttpEngine();

        okHttpEngine.post(API.getEthNet() + "/api", ApiManager.getParams()
                        .getPrice(item.getAddress())
                , new OkHttpEngine.OnListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (context == null) {
                            return;
                        }
                        context.runOnUiThread(() -> {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.has("status") && json.getString("status").equals("1")) {
                                    String rawBalance = json.getString("result");
                                    L.e("getCoin", rawBalance);
                                    String value = "";
                                    // Tokens with id "tether" or "usd-coin" always use 6 decimals
                                    // whatever getDecimals says; every other token uses its own
                                    // decimals, since the 18 branch passes the same value as the
                                    // else branch.
                                    if (item.get_id().equals("tether") || item.get_id().equals("usd-coin")) {
                                        value = BalanceUtils.getScaledValue(rawBalance, 6L, 6);
                                    } else {
                                        if (item.getDecimals() == 18) {
                                            value = BalanceUtils.getScaledValue(rawBalance, 18L, 6);
                                        } else {
                                            value = BalanceUtils.getScaledValue(rawBalance, item.getDecimals(), 6);
                                        }
                                    }
                                    // The tag is compared by reference, so a holder recycled for
                                    // another token keeps that token's text.
                                    if (helper.getView(R.id.tv_count).getTag() == item) {
                                        helper.setText(R.id.tv_count, value);
                                    }
                                    item.setCoin(value);
                                    // count at 0 means the host began a new load, so entries left
                                    // from the previous load are dropped first. Example: with 3
                                    // tokens, three distinct successes raise count to 3 and post
                                    // the event; a repeated response for the first token does not
                                    // add to it.
                                    if (count == 0) counted.clear();
                                    if (counted.add(item)) count++;
                                    if (count == SelectedTokenAdapter.this.getData().size()) {
                                        EventBus.getDefault().post(new LoadTotalEvent());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });

                    }

                    @Override
                    public void onFail() {
                    }
                });
    }
}
