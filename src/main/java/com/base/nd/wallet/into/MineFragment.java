/*
 * Shows the current wallet's native-coin balance, its last USD price, the selected tokens with
 * their prices, and a combined USD total. configViews binds the views and registers for EventBus.
 * initDatas then starts three independent requests for a current wallet: balance, last price and
 * token prices. Token prices come from two paths, one request by id and one request per contract
 * address, and two done flags plus a reply counter make the token list be replaced only after both
 * paths finish. loadTotal rebuilds the total from the displayed coin amount, the last price and
 * each token's total, and is rerun as data arrives and on events from other screens.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.base.nd.R;
import com.base.nd.util.APP;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseFragment;
import com.base.nd.wallet.adapter.SelectedTokenAdapter;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.dao.Token;
import com.base.nd.wallet.dao.TokenDaoUtils;
import com.base.nd.wallet.event.DeleteWalletSuccessEvent;
import com.base.nd.wallet.event.ETHWalletEvent;
import com.base.nd.wallet.event.LoadTotalEvent;
import com.base.nd.wallet.event.NetWorkChangeMessage;
import com.base.nd.wallet.event.RefreshSelectedTokenSuccessEvent;
import com.base.nd.wallet.event.SetCurrentEvent;
import com.base.nd.wallet.util.ApiManager;
import com.base.nd.wallet.util.BalanceUtils;
import com.base.nd.wallet.util.OkHttpEngine;
import com.bumptech.glide.Glide;
import com.quaveren.cmswat.baseapi.utils.L;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code shared by both wallet-detail launches in onClick.
     */
    private static final int WALLET_DETAIL_REQUEST = 1104;
    private SelectedTokenAdapter tokenListAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mList;
    private CircleImageView mCivWalletLogo;
    private TextView mTvWalletName;
    private TextView mTvWalletAddress;
    private TextView mTvEthBalance;
    private TextView mTvCoinPrice;
    private TextView mTvUsdPrice;
    private LinearLayout mLlyPrice;

    /**
     * Keeps four decimal places; initDatas sets rounding to DOWN, so 1.23459 shows as 1.2345
     * rather than 1.2346.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0000");
    /**
     * Last USD price of the native coin as text. It stays "0" until loadData succeeds, so a total
     * computed before then counts only the token totals, since the coin amount times 0 adds
     * nothing.
     */
    private String ethusd = "0";
    private ImageView iv_eth;

    @Override
    public void configViews() {
        mSwipeRefresh = (SwipeRefreshLayout) getParentView().findViewById(R.id.swipeRefresh);
        mList = (RecyclerView) getParentView().findViewById(R.id.list);
        mCivWalletLogo = (CircleImageView) getParentView().findViewById(R.id.civ_wallet_logo);
        mTvWalletName = (TextView) getParentView().findViewById(R.id.tv_wallet_name);
        mTvEthBalance = (TextView) getParentView().findViewById(R.id.tv_eth_balance);
        mTvWalletAddress = (TextView) getParentView().findViewById(R.id.tv_wallet_address);
        mTvCoinPrice = (TextView) getParentView().findViewById(R.id.tv_coin_price);
        mTvUsdPrice = (TextView) getParentView().findViewById(R.id.tv_usd_price);
        mLlyPrice = (LinearLayout) getParentView().findViewById(R.id.lly_price);
        iv_eth = (ImageView) getParentView().findViewById(R.id.iv_eth);
        ((TextView) getParentView().findViewById(R.id.tv_eth_name)).setText(API.getUnit());

        getParentView().findViewById(R.id.iv_switch_wallet).setOnClickListener(this);
        getParentView().findViewById(R.id.iv_add_token).setOnClickListener(this);
        getParentView().findViewById(R.id.lly_wallet_address).setOnClickListener(this);
        mCivWalletLogo.setOnClickListener(this);
        mLlyPrice.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mList.setLayoutManager(linearLayoutManager);
        tokenListAdapter = new SelectedTokenAdapter(activity, R.layout.item_token_selected);
        mList.setAdapter(tokenListAdapter);
        // Subscriptions are the methods named Event below; onDestroy unregisters.
        EventBus.getDefault().register(this);

    }


    @Override
    public void initDatas() {

        // Set before any request starts, so every formatted balance and total truncates instead of
        // rounding.
        decimalFormat.setRoundingMode(RoundingMode.DOWN);

        String url;
        // The native coin's icon depends on which network flag is set.
        if (API.ISPOLYGON) {
            url = API.getCoinUrl() + "/coins/images/4713/large/matic-token-icon.png?1624446912";
        } else {
            url = API.getCoinUrl() + "/coins/images/825/large/binance-coin-logo.png?1547034615";
        }
        Glide.with(activity).load(url).into(iv_eth);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // All three requests run at once, and the first one to finish clears the spinner,
                // not the last.
                mSwipeRefresh.setRefreshing(true);
                getEtherBalance();
                loadCoins();
                loadData();
            }
        });


        // Opens the token's detail screen with its symbol, contract address and decimals.
        tokenListAdapter.setOnItemClickListener((adapter, view, position) -> {
            Token token = tokenListAdapter.getItem(position);
            Intent intent = new Intent(mContext, ETHDetailActivity.class);
            intent.putExtra("type", token.getSymbol());
            intent.putExtra("contract_address", token.getAddress());
            intent.putExtra("decimals", token.getDecimals());
            startActivity(intent);
        });

        wallet = ETHWalletDaoUtils.getCurrent();
        // With no current wallet, no request starts and the header stays empty.
        if (wallet != null) {
            mCivWalletLogo.setImageResource(ETHWalletDaoUtils.getIcon(wallet.getIcon()));
            mTvWalletName.setText(wallet.getName());
            mTvWalletAddress.setText(wallet.getAddress());
            mSwipeRefresh.setRefreshing(true);
            getEtherBalance();
            loadCoins();
            loadData();
        }
    }

    /**
     * Current wallet shown in the header, replaced on SetCurrentEvent. It is null when none
     * exists, which onClick checks for.
     */
    private ETHWallet wallet;

    /**
     * Posts a balance query. The reply's "result" string is passed to BalanceUtils.getScaledValue
     * with 18 and 6, then shown through decimalFormat, so 1.234567 would show as 1.2345.
     */
    private void getEtherBalance() {
        new OkHttpEngine().post(API.getEthNet() + "/api", ApiManager.getParams().getBalances(), new OkHttpEngine.OnListener() {
            @Override
            public void onSuccess(String result) {
                if (activity == null) {
                    return;
                }
                // Every view change is posted to the UI thread, because the reply arrives in a
                // network callback.
                activity.runOnUiThread(() -> {
                    try {
                        JSONObject object = new JSONObject(result);
                        String balance = object.getString("result");

                        mSwipeRefresh.setRefreshing(false);
                        String balanceShow = "0";
                        if (balance != null) {
                            balanceShow = BalanceUtils.getScaledValue(balance, 18, 6);
                        }
                        mTvCoinPrice.setText(decimalFormat.format(APP.getDouble(balanceShow)));

                        // loadTotal reads the coin amount back from mTvCoinPrice's text, so that
                        // text has to be set first.
                        loadTotal();

                        //更新钱包余额
                        ETHWallet wallet = ETHWalletDaoUtils.getCurrent();
                        if (wallet != null) {
                            // Stores the unscaled "result" string as the wallet's balance.
                            ETHWalletDaoUtils.updateWalletBalance(wallet.getId(), balance);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

            }

            @Override
            public void onFail() {
                if (activity == null) {
                    return;
                }
                // A failed request only stops the spinner; the previous balance stays on screen.
                activity.runOnUiThread(() -> mSwipeRefresh.setRefreshing(false));
            }
        });
    }

    private void loadData() {
        // Fetches the last price. The reply's "result" object holds it under "maticusd" or
        // "ethusd", depending on the network flag.
        new OkHttpEngine().post(API.getEthNet() + "/api", ApiManager.getParams().getLastPrice(), new OkHttpEngine.OnListener() {
            @Override
            public void onSuccess(String result) {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    L.d("loadData success");
                    mSwipeRefresh.setRefreshing(false);
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject priceResult = object.getJSONObject("result");
                        ethusd = priceResult.getString(API.ISPOLYGON ? "maticusd" : "ethusd");
                        mTvUsdPrice.setText("US$" + ethusd);
                        // The total is recomputed here because the price changed.
                        loadTotal();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFail() {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> mSwipeRefresh.setRefreshing(false));
            }
        });
    }

    /**
     * commonsDone and customsDone record that each price path has finished for the current round.
     * Whichever path finishes second calls replaceTokenData.
     */
    private boolean commonsDone;
    private boolean customsDone;
    /**
     * commons holds selected tokens that have an image and are priced by id; customs holds those
     * without one and are priced by contract address.
     */
    private List<Token> commons = new ArrayList<>();
    private List<Token> customs = new ArrayList<>();

    /**
     * Filters the stored tokens down to the selected ones and splits them into the two price
     * groups before starting both paths.
     */
    private void loadCoins() {
        List<Token> selectedCoins = new ArrayList<>();
        List<Token> list = TokenDaoUtils.loadAll();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelected()) {
                selectedCoins.add(list.get(i));
            }
        }
        if (selectedCoins.size() > 0) {
            // Flags are reset before either path starts, because each path may set its own flag
            // synchronously.
            commonsDone = false;
            customsDone = false;
            commons = new ArrayList<>();
            customs = new ArrayList<>();
            for (Token token : selectedCoins) {
                if (TextUtils.isEmpty(token.getImage())) {
                    customs.add(token);
                } else {
                    commons.add(token);
                }
            }
            // An empty group marks itself done immediately. With only custom tokens, commonsDone
            // is already true when the last per-address reply arrives, so that reply replaces the
            // list.
            getPriceByIds();
            getPriceByTokenAdr();
        } else {
            // With no selected token the list is emptied directly, without any request and without
            // touching the spinner.
            tokenListAdapter.replaceData(selectedCoins);
        }
    }

    /**
     * Joins the ids with commas and trims the trailing one, so ids a and b become "a,b". The reply
     * maps each id to an object with a "usd" field.
     */
    private void getPriceByIds() {
        if (commons.size() == 0) {
            commonsDone = true;
            return;
        }
        String ids = "";
        for (Token token : commons) {
            ids = ids + token.get_id() + ",";
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        new OkHttpEngine().get(API.getCoinUrl() + "/api/v3/simple/price", ApiManager.getParams().getPriceByIds(ids), new OkHttpEngine.OnListener() {
            @Override
            public void onSuccess(String result) {
                if (activity == null) {
                    return;
                }
                // This callback does not switch to the UI thread itself; only replaceTokenData
                // posts to it.
                try {
                    L.d("getPriceByIds success");
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
                    for (Token token : commons) {
                        // A token whose id is missing from the reply keeps its previous price.
                        if (json.containsKey(token.get_id())) {
                            com.alibaba.fastjson.JSONObject usdJson = JSON.parseObject(json.getString(token.get_id()));
                            token.setPrice(usdJson.getString("usd"));
                        }
                    }
                    commonsDone = true;
                    if (customsDone) {
                        replaceTokenData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                if (activity == null) {
                    return;
                }
                // A failure still counts as finished, so the other path can complete the round.
                commonsDone = true;
                if (customsDone) {
                    replaceTokenData();
                }
            }
        });
    }

    /**
     * Sends one request per custom token, keyed by the platform name and the token's contract
     * address.
     */
    private void getPriceByTokenAdr() {
        if (customs.size() == 0) {
            customsDone = true;
            return;
        }
        // Counts replies for this round, successes and failures alike. With three custom tokens,
        // the third reply marks the path done.
        customsAnswered = 0;
        for (Token token : customs) {
            new OkHttpEngine().get(API.getCoinUrl() + "/api/v3/simple/token_price/" + API.getPlatform(), ApiManager.getParams().getPriceByTokenAdr(token.getAddress()), new OkHttpEngine.OnListener() {
                @Override
                public void onSuccess(String result) {
                    if (activity == null) {
                        return;
                    }
                    try {
                        L.d("getPriceByTokenAdr success");
                        // the price is the value after the last colon, without closing braces; a
                        // reply with no "usd" price leaves the token's price as it was
                        if (result.contains("\"usd\"")) {
                            token.setPrice(result.substring(result.lastIndexOf(":") + 1).replaceAll("\\}", ""));
                        }
                        customsAnswered++;
                        if (customs.size() == customsAnswered) {
                            customsDone = true;
                            if (commonsDone) {
                                replaceTokenData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    if (activity == null) {
                        return;
                    }
                    customsAnswered++;
                    if (customs.size() == customsAnswered) {
                        customsDone = true;
                        if (commonsDone) {
                            replaceTokenData();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows commons first and then customs, each group keeping the storage order, and stops the
     * spinner.
     */
    private void replaceTokenData() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            mSwipeRefresh.setRefreshing(false);
            List<Token> selectedCoins = new ArrayList<>();
            selectedCoins.addAll(commons);
            selectedCoins.addAll(customs);
            tokenListAdapter.count = 0;    //回滚计数始
            tokenListAdapter.replaceData(selectedCoins);
        });
    }

    /**
     * Total is the coin amount parsed from mTvCoinPrice times ethusd, plus each listed token's
     * getTotal. For example, 1.5 coins at 2 plus tokens worth 10.25 gives 13.25, shown as
     * "13.2500".
     */
    private void loadTotal() {

        if (activity == null) {
            return;
        }
        try {
            if (tokenListAdapter.getData().size() == 0) {
                // With no tokens listed, only the coin's value counts. The other branch gives the
                // same result here, because its loop adds nothing.
                double total = APP.getDoubleFix(mTvCoinPrice.getText().toString()) * APP.getDouble(ethusd);
                mTvEthBalance.setText(decimalFormat.format(total));
            } else {
                double total = APP.getDoubleFix(mTvCoinPrice.getText().toString()) * APP.getDouble(ethusd);
                for (Token token : tokenListAdapter.getData()) {
                    total += token.getTotal();
                }
                mTvEthBalance.setText(decimalFormat.format(total));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Token selection changed on another screen, so token prices are reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RefreshSelectedTokenSuccessEvent event) {


        if (activity == null) {
            return;
        }
        mSwipeRefresh.setRefreshing(true);
        loadCoins();    //重新加载

        // loadCoins is asynchronous, so this total still uses the adapter's previous tokens.
        loadTotal();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DeleteWalletSuccessEvent event) {
        // Closes the hosting activity only when the deleted wallet is the one shown here.
        if (wallet != null && activity != null && event.getWalletId() == wallet.getId().longValue()) {
            activity.finish();
        }
    }

    /**
     * Same sum as loadTotal, run on request from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoadTotalEvent event) {
        if (activity == null) {
            return;
        }
        try {
            double total = APP.getDoubleFix(mTvCoinPrice.getText().toString()) * APP.getDouble(ethusd);
            for (Token token : tokenListAdapter.getData()) {
                total += token.getTotal();
            }

            mTvEthBalance.setText(decimalFormat.format(total));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ETHWalletEvent event) {
        if (activity == null) {
            return;
        }
        // Updates the name only when the renamed wallet is the one shown.
        if (event.id == wallet.getId().longValue()) {
            mTvWalletName.setText(event.name);
        }
    }

    /**
     * After a network change, the balance and price are fetched again and the token rows are
     * redrawn without refetching token prices.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NetWorkChangeMessage netWorkChangeMessage) {
        if (activity == null) {
            return;
        }
        getEtherBalance();
        loadData();
        tokenListAdapter.count = 0;    //回滚计数始
        tokenListAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SetCurrentEvent event) {
        if (activity == null) {
            return;
        }
        // Switching wallets refetches only the balance; the price and token prices stay as they
        // were, and the rows are redrawn.
        wallet = ETHWalletDaoUtils.getCurrent();
        if (wallet != null) {
            mCivWalletLogo.setImageResource(ETHWalletDaoUtils.getIcon(wallet.getIcon()));
            mTvWalletName.setText(wallet.getName());
            mTvWalletAddress.setText(wallet.getAddress());
            getEtherBalance();
            tokenListAdapter.count = 0;    //回滚计数始
            tokenListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Number of per-address price replies received in the current round, compared against
     * customs.size().
     */
    int customsAnswered = 0;

    @Override
    public void onClick(View v) {
        // The wallet's own rows need a current wallet.
        if (wallet == null && (v.getId() == R.id.civ_wallet_logo || v.getId() == R.id.iv_switch_wallet
                || v.getId() == R.id.lly_wallet_address)) return;
        switch (v.getId()) {
            // Both the logo and the switch icon open the wallet detail screen with every wallet
            // field; the switch icon also adds "fromList".
            case R.id.civ_wallet_logo:
                Intent intent = new Intent(mContext, WalletDetailActivity.class);
                intent.putExtra("walletId", wallet.getId());
                intent.putExtra("walletAddress", wallet.getAddress());
                intent.putExtra("walletName", wallet.getName());
                intent.putExtra("walletBalance", wallet.getBalance());
                intent.putExtra("walletIsBackup", wallet.getIsBackup());
                intent.putExtra("walletIcon", wallet.getIcon());
                intent.putExtra("keystorePath", wallet.getKeystorePath());
                startActivityForResult(intent, WALLET_DETAIL_REQUEST);
                break;

            case R.id.iv_add_token:
                startActivity(new Intent(mContext, MineTokenActivity.class));
                break;

            case R.id.iv_switch_wallet:
                Intent intent1 = new Intent(mContext, WalletDetailActivity.class);
                intent1.putExtra("walletId", wallet.getId());
                intent1.putExtra("walletBalance", wallet.getBalance());
                intent1.putExtra("walletAddress", wallet.getAddress());
                intent1.putExtra("walletName", wallet.getName());
                intent1.putExtra("walletIcon", wallet.getIcon());
                intent1.putExtra("walletIsBackup", wallet.getIsBackup());
                intent1.putExtra("keystorePath", wallet.getKeystorePath());
                intent1.putExtra("fromList", true);

                startActivityForResult(intent1, WALLET_DETAIL_REQUEST);
                break;

            // Opens the receive-code screen for the wallet's address.
            case R.id.lly_wallet_address:
                Intent intent2 = new Intent(mContext, GatheringQrCodeActivity.class);
                intent2.putExtra("walletAddress", wallet.getAddress());
                intent2.putExtra("walletIcon", wallet.getIcon());
                startActivity(intent2);
                break;

            // Opens the native coin's detail screen with an empty contract address and 18
            // decimals.
            case R.id.lly_price:


                Intent intent3 = new Intent(mContext, ETHDetailActivity.class);
                intent3.putExtra("type", API.getUnit());
                intent3.putExtra("contract_address", "");
                intent3.putExtra("decimals", 18);
                startActivity(intent3);

                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mine;
    }
}
