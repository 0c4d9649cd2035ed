/*
 * Hosts a web3-aware web view that loads a passed URL, or a default swap page, and gives the page
 * the current chain id, RPC URL and wallet address. Signing requests from the page open a signing
 * screen, and its result is written back into the page as JavaScript. configViews must run before
 * initDatas, which uses both views. When there is no current wallet, or it differs from the stored
 * address, a wallet picker opens; cancelling it closes the host activity. Event-bus messages
 * reapply the network or wallet and reload. A coin list is also fetched once and stored, gated by
 * a preference flag.
 */
package com.base.nd.wallet.into;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.nd.R;
import com.base.nd.util.SharedPreferencesUtil;
import com.base.nd.util.TokenSP;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseFragment;
import com.base.nd.wallet.dao.CoinBean;
import com.base.nd.wallet.dao.CoinsAll;
import com.base.nd.wallet.dao.CoinsAllDaoUtils;
import com.base.nd.wallet.dao.CoinsList;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.dao.Token;
import com.base.nd.wallet.dao.TokenDaoUtils;
import com.base.nd.wallet.event.NetWorkChangeMessage;
import com.base.nd.wallet.util.ApiManager;
import com.base.nd.wallet.util.OkHttpEngine;
import com.base.nd.web3j.OnSignTransactionListener;
import com.base.nd.web3j.Web3View;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BrowserFragment2 extends BaseFragment {

    /**
     * Found in configViews and set up in setupWeb3; every loading, JavaScript reply and back step
     * goes through it.
     */
    private Web3View mWeb3view;
    private EditText url;
    /**
     * Stays null when there are no arguments, which TextUtils.isEmpty treats as empty, so the
     * default page is loaded.
     */
    private String txt;

    @Override
    public void configViews() {
        mWeb3view = parentView.findViewById(R.id.web);
        url = parentView.findViewById(R.id.url);
        url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action is consumed: it hides the keyboard, drops focus and loads the
                // trimmed text as typed. Other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    BrowserFragment2.closeKeyboard(url);
                    url.clearFocus();
                    mWeb3view.loadUrl(url.getText().toString().trim());
                    return true;
                }
                return false;

            }
        });
    }

    @Override
    public void initDatas() {

        if (getArguments() != null) {
            txt = getArguments().getString("url", "");
        }
        // Runs before any loadUrl so the chain id, RPC URL and address are set before the first
        // page reads them.
        setupWeb3();
        if (!TextUtils.isEmpty(txt)) {
            mWeb3view.loadUrl(txt);
            url.setText(txt);
        } else {
            mWeb3view.loadUrl("https://pancakeswap.finance/swap");
        }

        // Paired with the unregister in onDestroy, so the subscribers below only fire while the
        // fragment exists.
        EventBus.getDefault().register(this);
        loadCoinData();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.act_test_search;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Puts the URL under the "url" key that initDatas reads back.
     */
    public static BrowserFragment2 newInstance(String url) {
        BrowserFragment2 fragment = new BrowserFragment2();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupWeb3() {
        WebView.setWebContentsDebuggingEnabled(false);
        mWeb3view.requestFocus();
        mWeb3view.requestFocusFromTouch();
        mWeb3view.setChainId(API.getChainId());
        mWeb3view.setRpcUrl(API.getInfuraNet());
        // The address match ignores case, so "0xAbC1" and "0xabc1" count as the same wallet. Only
        // a match hands the address to the page; no wallet, or a mismatch, opens the picker with
        // request 202.
        if (ETHWalletDaoUtils.getCurrent() == null) {
            Intent intent = new Intent(mContext, WalletsActivity.class);
            startActivityForResult(intent, 202);
        } else {
            if (ETHWalletDaoUtils.getCurrent().getAddress().equalsIgnoreCase(TokenSP.getWalletAdr(mContext))) {
                mWeb3view.setWalletAddress(new com.base.nd.web3j.Address(ETHWalletDaoUtils.getCurrent().getAddress()));
            } else {
                Intent intent = new Intent(mContext, WalletsActivity.class);
                startActivityForResult(intent, 202);
            }

        }

        mWeb3view.setOnSignTransactionListener(new OnSignTransactionListener() {
            @Override
            public void toAct(String toAddr) {
                // The message is JSON with "id" and "object". The id is kept for the reply and the
                // object is passed as a string under "object". A parse error is only printed, so
                // the page gets no answer.
                try {
                    JSONObject json = new JSONObject(toAddr);
                    signTransactionId = json.getLong("id");
                    Intent intent = new Intent(mContext, SignTransferActivity.class);
                    intent.putExtra("object", json.getJSONObject("object").toString());
                    startActivityForResult(intent, 101);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }


        });
    }

    /**
     * One field holds the id of the latest signing request, so only one pending request can be
     * answered.
     */
    private long signTransactionId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // Result code 99999 means signed: with id 7 and sign "0xab" the page runs
            // window.ethereum.sendResponse(7, "0xab"). Any other code, including a cancel, sends
            // sendError with "Transaction rejected". Both calls are posted to the view's queue.
            if (resultCode == 99999) {
                String signData = data.getStringExtra("sign");
                String excString = "window.ethereum.sendResponse(" + signTransactionId + ", \"" + signData + "\")";
                mWeb3view.post(() -> mWeb3view.evaluateJavascript(excString, null));
            } else {
                String excString = "window.ethereum.sendError(" + signTransactionId + ", \"Transaction rejected\")";
                mWeb3view.post(() -> mWeb3view.evaluateJavascript(excString, null));
            }
        } else if (requestCode == 202) {
            // A wallet was chosen: refresh coin data, give the page the new address and reload so
            // it sees the account. Otherwise the host activity finishes, so the browser is not
            // used without a wallet.
            if (resultCode == Activity.RESULT_OK && ETHWalletDaoUtils.getCurrent() != null) {
                loadCoinData();
                mWeb3view.setWalletAddress(new com.base.nd.web3j.Address(ETHWalletDaoUtils.getCurrent().getAddress()));
                mWeb3view.reload();
            } else {
                getActivity().finish();
            }
        }
    }

    private void loadCoinData() {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        // The flag defaults to false and becomes true only after a successful save, so a failed
        // fetch is retried on the next call.
        boolean loadList = sharedPreferencesUtil.getBoolean("loadCoinsList", false);
        if (!loadList) {
            loadCoinList();
        }
    }

    /**
     * Parses the JSON array into CoinsList items and turns each into a CoinsAll with an
     * upper-cased symbol and its platforms written as a JSON string. All items are stored in one
     * call before the flag is set. Any exception skips both the store and the flag, and onFail
     * does nothing.
     */
    private void loadCoinList() {
        OkHttpEngine okHttpEngine = new OkHttpEngine();
        okHttpEngine.get(API.getCoinUrl() + "/api/v3/coins/list",
                ApiManager.getParams().getCoinList(), new OkHttpEngine.OnListener() {
                    @Override
                    public void onSuccess(String msg) {
                        try {
                            Gson gson = new Gson();
                            List<CoinsList> list = gson.fromJson(msg, new TypeToken<List<CoinsList>>() {
                            }.getType());
                            List<CoinsAll> coinsAlls = new ArrayList<>();
                            for (CoinsList coinsList : list) {
                                CoinsAll coinsAll = new CoinsAll(coinsList.id, coinsList.symbol.toUpperCase(), coinsList.name, JSON.toJSONString(coinsList.platforms));
                                coinsAlls.add(coinsAll);
                            }
                            CoinsAllDaoUtils.insertCoinList(coinsAlls);
                            SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
                            sharedPreferencesUtil.putBoolean("loadCoinsList", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });

    }

    /**
     * Fetches one coin by the given path segment and builds a selected Token from it. Decimals are
     * fixed at 18, the image is the small one and the USD price is stored as text. The net type
     * comes from API.getUnit.
     */
    private void getCoinDetail(String symbol) {
        OkHttpEngine okHttpEngine = new OkHttpEngine();

        okHttpEngine.get(API.getCoinUrl() + "/api/v3/coins/" + symbol, ApiManager.getParams().getCoinDetail(), new OkHttpEngine.OnListener() {
            @Override
            public void onSuccess(String msg) {
                try {
                    Gson gson = new Gson();
                    CoinBean bean = gson.fromJson(msg, CoinBean.class);
                    Token token = new Token();
                    token.set_id(bean.id);
                    JSONObject json = new JSONObject(bean.platforms.toString());
                    // The contract address is taken from the platforms entry keyed
                    // "binance-smart-chain" when that key is present.
                    if (json.has("binance-smart-chain")) {
                        token.setAddress(json.getString("binance-smart-chain"));
                    } else {
                        token.setAddress("0x3523d58d8036b1c5c9a13493143c97aefc5ad422");
                    }
                    token.setDecimals(18);
                    token.setName(bean.name);
                    token.setSymbol(bean.symbol.toUpperCase());
                    token.setImage(bean.image.small);
                    token.setPrice(bean.market_data.current_price.usd + "");
                    token.setNet_type(API.getUnit());
                    token.setSelected(true);
                    TokenDaoUtils.insertToken(token);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Any exception is swallowed, so a null view or missing service makes this a no-op.
     */
    public static void closeKeyboard(View mEditText) {
        try {
            InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Fragment has no back callback of this name, so this runs only when called explicitly. It
     * steps back in web history first and finishes the host activity only when there is none.
     */
    public void onBackPressed() {
        if (mWeb3view.canGoBack()) {
            mWeb3view.goBack();
        } else {
            getActivity().finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NetWorkChangeMessage event) {
        // Chain id and RPC URL are re-read from API and the page is reloaded so it picks them up.
        mWeb3view.setChainId(API.getChainId());
        mWeb3view.setRpcUrl(API.getInfuraNet());
        mWeb3view.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(com.base.nd.wallet.event.SetCurrentEvent event) {
        // Expects a current wallet, since its address is read without a null check.
        mWeb3view.setWalletAddress(new com.base.nd.web3j.Address(ETHWalletDaoUtils.getCurrent().getAddress()));
        mWeb3view.reload();
    }
}
