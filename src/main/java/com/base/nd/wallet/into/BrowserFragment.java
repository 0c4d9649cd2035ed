/*
 * Hosts a WebView browser for web apps that injects an Ethereum provider script and answers the
 * provider's requests with the current wallet. setupWeb3 first checks that the current wallet
 * matches the address saved in TokenSP, opening WalletsActivity otherwise, and only then loads the
 * page. When each started page finishes, the client injects the bundled provider library and a
 * config script that routes provider messages to the "_tkb_" bridge. JsInitInterface handles
 * account, transaction-signing and personal-message requests, replying through
 * window.ethereum.sendResponse or sendError with the request id kept in signTransactionId.
 * Coin-list and token seeding is guarded by SharedPreferences flags, and two EventBus events
 * reload the page.
 */
package com.base.nd.wallet.into;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.dao.Token;
import com.base.nd.wallet.dao.TokenDaoUtils;
import com.base.nd.wallet.event.NetWorkChangeMessage;
import com.base.nd.wallet.event.SetCurrentEvent;
import com.base.nd.wallet.util.ApiManager;
import com.base.nd.wallet.util.InputPwdDialog;
import com.base.nd.wallet.util.OkHttpEngine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaveren.cmswat.baseapi.utils.L;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

public class BrowserFragment extends BaseFragment {
    WebView mWeb3view;
    /**
     * Target URL, taken from the "url" argument or replaced by what the user submits in the
     * address bar; when empty, the fixed default swap page is loaded instead.
     */
    private String txt;
    /**
     * Cleared when a page starts, and set after injection or on an overridden navigation, so the
     * provider scripts are injected at most once per started page.
     */
    private boolean mIsRedirect;
    /**
     * Set once the specific swap URL has been opened from onLoadResource, so the same match cannot
     * load it again; onBackPressed clears it.
     */
    private boolean mUniswap;
    /**
     * Provider library source read by loadTrust; it stays unset if the raw resource cannot be
     * read.
     */
    private String jsLibrary;
    private EditText url;

    @Override
    public void configViews() {
        mWeb3view = parentView.findViewById(R.id.web);
        url = parentView.findViewById(R.id.url);
        // Submitting with the Go action hides the keyboard and loads the typed text exactly as
        // entered, without adding a scheme.
        url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    closeKeyboard(url);
                    url.clearFocus();
                    txt = url.getText().toString().trim();
                    mWeb3view.loadUrl(txt);
                    return true;
                }
                // Other editor actions return false, so the default handling still runs.
                return false;

            }
        });
    }

    @Override
    public void initDatas() {
        if (getArguments() != null) {
            txt = getArguments().getString("url", "");
        }
        // Uses the url view found in configViews, which is null until configViews has run.
        if (!TextUtils.isEmpty(txt)) {
            url.setText(txt);
        }
        // Paired with the unregister in onDestroy; the two @Subscribe methods below reload the
        // page.
        EventBus.getDefault().register(this);
        loadCoinData();
        setupWeb3();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the URL under the "url" key that initDatas reads back, with "" as its default there.
     */
    public static BrowserFragment newInstance(String url) {
        Bundle args = new Bundle();
        BrowserFragment fragment = new BrowserFragment();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupWeb3() {

        // The library must be in memory before any page finishes, because onPageFinished evaluates
        // jsLibrary.
        loadTrust();
        // Remote WebView debugging is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        mWeb3view.requestFocus();
        mWeb3view.requestFocusFromTouch();
        WebSettings webSettings = mWeb3view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Exposes JsInitInterface as window._tkb_, the name the injected config script uses to
        // forward provider messages.
        mWeb3view.addJavascriptInterface(new JsInitInterface(), "_tkb_");
        mWeb3view.setWebViewClient(new mWebViewClient());
        // If there is no current wallet, or its address differs (ignoring case) from the one saved
        // in TokenSP, the user is sent to WalletsActivity with request 202. Only a match loads the
        // page right away.
        if (ETHWalletDaoUtils.getCurrent() == null) {
            Intent intent = new Intent(mContext, WalletsActivity.class);
            startActivityForResult(intent, 202);
        } else if (ETHWalletDaoUtils.getCurrent().getAddress().equalsIgnoreCase(TokenSP.getWalletAdr(mContext))) {
            if (!TextUtils.isEmpty(txt)) {
                mWeb3view.loadUrl(txt);
            } else {
                mWeb3view.loadUrl("https://pancakeswap.finance/swap");
            }
        } else {
            Intent intent = new Intent(mContext, WalletsActivity.class);
            startActivityForResult(intent, 202);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 comes back from SignTransferActivity. Only result code 99999 counts as
        // signed, and its "sign" extra is sent, JSON-quoted, as the response to the stored request
        // id.
        if (requestCode == 101) {
            if (resultCode == 99999) {
                String sign = data.getStringExtra("sign");
                String sendResponse = "window.ethereum.sendResponse(" + signTransactionId + ", " + JSONObject.quote(sign) + ")";
                mWeb3view.post(() -> mWeb3view.evaluateJavascript(sendResponse, null));
            } else {
                // Any other result code rejects the request with a fixed message.
                String sendResponse = "window.ethereum.sendError(" + signTransactionId + ", \"Transaction rejected\")";
                mWeb3view.post(() -> mWeb3view.evaluateJavascript(sendResponse, null));
            }
        } else if (requestCode == 202) {
            // Request 202 comes back from the wallet picker. With a current wallet, coin data and
            // the page are loaded; any other outcome finishes the host activity.
            if (resultCode == Activity.RESULT_OK && ETHWalletDaoUtils.getCurrent() != null) {
                loadCoinData();
                if (!TextUtils.isEmpty(txt)) {
                    mWeb3view.loadUrl(txt);
                } else {
                    mWeb3view.loadUrl("https://pancakeswap.finance/swap");
                }
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Bridge object added as window._tkb_. The injected script sends every provider request here
     * as a JSON string carrying an id and a name.
     */
    class JsInitInterface {
        private JsInitInterface() {
        }

        /**
         * WebView calls this on a background thread, which is why replies go through
         * mWeb3view.post and the dialog through runOnUiThread. Unknown names are ignored, and bad
         * JSON only prints a stack trace, so the page gets no reply in either case.
         */
        @JavascriptInterface
        public void postMessage(String obj) {
            try {
                JSONObject o = new JSONObject(obj);
                L.d("postMessage obj=" + o.toString());
                long id = o.getLong("id");
                String name = o.getString("name");
                if (name == null) return;
                if (name.equals("requestAccounts")) {
                    // requestAccounts first pushes the lowercased current address with setAddress,
                    // then resolves the request with a one-element array; for example, id 3
                    // produces sendResponse(3, ["0xab…"]).
                    address = ETHWalletDaoUtils.getCurrent().getAddress().toLowerCase();
                    String setAddress = "window.ethereum.setAddress(\"" + address + "\");";
                    String sendResponse = "window.ethereum.sendResponse(" + id + ", " + "[\"" + address + "\"])";
                    mWeb3view.post(() -> mWeb3view.evaluateJavascript(setAddress, null));
                    mWeb3view.post(() -> mWeb3view.evaluateJavascript(sendResponse, null));
                } else if (name.equals("signTransaction")) {
                    // Only the latest signing id is kept; the result arrives later in
                    // onActivityResult under request code 101.
                    signTransactionId = id;
                    Intent intent = new Intent(mContext, SignTransferActivity.class);
                    // The request's "object" payload is handed to SignTransferActivity as a JSON
                    // string.
                    intent.putExtra("object", o.getJSONObject("object").toString());
                    startActivityForResult(intent, 101);
                } else if (name.equals("signPersonalMessage")) {
                    // Personal-message signing asks for the wallet password in a dialog that is
                    // created once and reused for later requests.
                    signTransactionId = id;
                    // The "data" field is the hex-encoded message, which is decoded to bytes
                    // before hashing.
                    String message = o.getJSONObject("object").getString("data");
                    activity.runOnUiThread(() -> {
                        if (inputPwdDialog == null) {
                            inputPwdDialog = new InputPwdDialog(activity);
                        }
                        inputPwdDialog.show();
                        inputPwdDialog.setDeleteAlertVisibility(false);
                        inputPwdDialog.setOnInputDialogButtonClickListener(new InputPwdDialog.OnInputDialogButtonClickListener() {
                            @Override
                            public void onCancel() {
                                // Cancelling closes the dialog and rejects the stored request id
                                // with a fixed message.
                                inputPwdDialog.dismiss();
                                String sendError = "window.ethereum.sendError(" + signTransactionId + ", \"Message rejected\")";
                                mWeb3view.post(() -> mWeb3view.evaluateJavascript(sendError, null));
                            }

                            @Override
                            public void onConfirm(String password) {

                                // The current wallet is read when the user confirms; its keystore
                                // is then decrypted with the entered password to get the key pair.
                                ETHWallet ethWallet = ETHWalletDaoUtils.getCurrent();
                                inputPwdDialog.dismiss();
                                // getEthereumMessageHash adds the standard Ethereum signed-message
                                // prefix and hashes the result, so signMessage is passed false and
                                // does not hash again.
                                byte[] rawMessage = Sign.getEthereumMessageHash(Numeric.hexStringToByteArray(message));
                                try {
                                    Sign.SignatureData sign = Sign.signMessage(rawMessage, ETHWalletDaoUtils.
                                            getFullWallet(mContext, password, ethWallet.getAddress(), ethWallet.getKeystorePath()).getEcKeyPair(), false);
                                    // Joins r, s and v into one hex string with a single 0x
                                    // prefix: 32 + 32 + 1 bytes give "0x" plus 130 hex digits.
                                    String s = Numeric.toHexString(sign.getR()) + Numeric.cleanHexPrefix(Numeric.toHexString(sign.getS()))
                                            + Numeric.cleanHexPrefix(Numeric.toHexString(sign.getV()));
                                    String sendResponse = "window.ethereum.sendResponse(" + signTransactionId + ", " + JSONObject.quote(s) + ")";
                                    mWeb3view.post(() -> mWeb3view.evaluateJavascript(sendResponse, null));
                                } catch (Exception e) {
                                    // A wrong password or an unreadable keystore ends here: the
                                    // error is shown as a toast, and neither a response nor an
                                    // error is sent to the page.
                                    L.d(e.getMessage());
                                    ToastUtil.showToast(mContext, e.getMessage() + "");
                                }
                            }
                        });
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last address handed to the page by requestAccounts.
     */
    private String address;
    /**
     * Id of the latest signing request, shared by postMessage, the password dialog callbacks and
     * onActivityResult.
     */
    long signTransactionId;
    /**
     * Created on the first personal-message request and reused after that.
     */
    InputPwdDialog inputPwdDialog;

    /**
     * Each seeding step is skipped once its SharedPreferences flag is true. The coin-list flag is
     * set only after a successful download and insert, so a failed fetch is tried again on the
     * next call; the token flag is set right after the inserts, whatever they did.
     */
    private void loadCoinData() {
        if (!SharedPreferencesUtil.getInstance().getBoolean("loadCoinsList", false)) {
            loadCoinList();
        }
        if (!SharedPreferencesUtil.getInstance().getBoolean("customPOLYGON", false)) {
            customPOLYGON();
            SharedPreferencesUtil.getInstance().putBoolean("customPOLYGON", true);
        }
    }

    private void loadCoinList() {
        OkHttpEngine okHttpEngine = new OkHttpEngine();
        okHttpEngine.get(API.getCoinUrl() + "/api/v3/coins/list", ApiManager.getParams().getCoinList(), new OkHttpEngine.OnListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    List<CoinsList> list_coin = gson.fromJson(result, new TypeToken<List<CoinsList>>() {
                    }.getType());
                    List<CoinsAll> list = new ArrayList<>();
                    // Each entry becomes a CoinsAll row with an upper-cased symbol and its
                    // platforms map serialized to a JSON string by fastjson.
                    for (CoinsList coin : list_coin) {
                        list.add(new CoinsAll(coin.id, coin.symbol.toUpperCase(), coin.name, JSON.toJSONString(coin.platforms)));
                    }
                    CoinsAllDaoUtils.insertCoinList(list);
                    // Set only after the insert, so reaching this line means the list was parsed
                    // and stored.
                    SharedPreferencesUtil.getInstance().putBoolean("loadCoinsList", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Network failures are ignored; the unset flag lets a later loadCoinData call try
            // again.
            @Override
            public void onFail() {

            }
        });
    }

    private void customPOLYGON() {
        // Inserts seven fixed tokens for the "MATIC" net type, all pre-selected, each with its
        // contract address used as both _id and address. The first has 6 decimals, the second 18,
        // and the five box tokens 0.
        Token token = new Token();
        token.set_id("0x2791Bca1f2de4661ED88A30C99A7a9449Aa84174");
        token.setAddress("0x2791Bca1f2de4661ED88A30C99A7a9449Aa84174");
        token.setDecimals(6);
        token.setName("USDC");
        token.setSymbol("USDC");
        token.setNet_type("MATIC");
        token.setSelected(true);
        TokenDaoUtils.insertToken(token);

        token = new Token();
        token.set_id("0xC72B639040E3dAE225b846BEA0E4C5BC10c5CCb7");
        token.setAddress("0xC72B639040E3dAE225b846BEA0E4C5BC10c5CCb7");
        token.setDecimals(18);
        token.setName("KBOX");
        token.setSymbol("KBOX");
        token.setNet_type("MATIC");
        token.setSelected(true);
        TokenDaoUtils.insertToken(token);

        token = new Token();
        token.set_id("0x7591A5Ae26D767EcE2c1B523b7d1C7241Ddd1962");
        token.setAddress("0x7591A5Ae26D767EcE2c1B523b7d1C7241Ddd1962");
        token.setDecimals(0);
        token.setName("TKBBoxLv1");
        token.setSymbol("TKBBoxLv1");
        token.setNet_type("MATIC");
        token.setSelected(true);
        TokenDaoUtils.insertToken(token);

        token = new Token();
        token.set_id("0x712cD002B466011e131F758188eccFE9dA41Fd75");
        token.setAddress("0x712cD002B466011e131F758188eccFE9dA41Fd75");
        token.setDecimals(0);
        token.setName("TKBBoxLv2");
        token.setSymbol("TKBBoxLv2");
        token.setNet_type("MATIC");
        token.setSelected(true);
        TokenDaoUtils.insertToken(token);

        token = new Token();
        token.set_id("0xCadBa0D719395f8c806c2f8e4947EF7761097451");
        token.setAddress("0xCadBa0D719395f8c806c2f8e4947EF7761097451");
        token.setDecimals(0);
        token.setName("TKBBoxLv3");
        token.setSymbol("TKBBoxLv3");
        token.setNet_type("MATIC");
        token.setSelected(true);
        TokenDaoUtils.insertToken(token);

        token = new Token();
        token.set_id("0x9cbC0a0e908c44a78B27aBe96C44F739E68294bf");
        token.setAddress("0x9cbC0a0e908c44a78B27aBe96C44F739E68294bf");
        token.setDecimals(0);
        token.setName("TKBBoxLv4");
        token.setSymbol("TKBBoxLv4");
        token.setNet_type("MATIC");
        token.setSelected(true);
        TokenDaoUtils.insertToken(token);

        token = new Token();
        token.set_id("0x589cCF9f643a26aD909b112661B5056640ab6274");
        token.setAddress("0x589cCF9f643a26aD909b112661B5056640ab6274");
        token.setDecimals(0);
        token.setName("TKBBoxLv5");
        token.setSymbol("TKBBoxLv5");
        token.setNet_type("MATIC");
        token.setSelected(true);
        TokenDaoUtils.insertToken(token);
    }

    private void getCoinDetail(String _id) {
        OkHttpEngine okHttpEngine = new OkHttpEngine();
        okHttpEngine.get(API.getCoinUrl() + "/api/v3/coins/" + _id, ApiManager.getParams().getCoinDetail(), new OkHttpEngine.OnListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    CoinBean bean = gson.fromJson(result, CoinBean.class);

                    Token token = new Token();
                    token.set_id(bean.id);

                    // The address comes from the platforms entry keyed "binance-smart-chain"; a
                    // coin without that entry gets a fixed fallback address.
                    JSONObject platformsJSONObject = new JSONObject(bean.platforms.toString());
                    if (platformsJSONObject.has("binance-smart-chain")) {
                        token.setAddress(platformsJSONObject.getString("binance-smart-chain"));
                    } else {
                        token.setAddress("0x3523d58d8036b1c5c9a13493143c97aefc5ad422");
                    }

                    // Decimals are fixed at 18 rather than read from the response.
                    token.setDecimals(18);
                    token.setName(bean.name);
                    token.setSymbol(bean.symbol.toUpperCase());
                    token.setImage(bean.image.small);
                    // The price stored is the USD current price, converted to a string.
                    token.setPrice("" + bean.market_data.current_price.usd);
                    // The net type comes from API.getUnit(), not from the coin data.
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
     * Hides the soft keyboard for the view's window; any exception on the way is swallowed.
     */
    public static void closeKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    public void onBackPressed() {
        // Steps back in WebView history when possible, clearing mUniswap so the swap URL can be
        // intercepted again. With no history left, it finishes the host activity.
        if (mWeb3view != null && mWeb3view.canGoBack()) {
            mUniswap = false;
            mWeb3view.goBack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Both subscriptions reload on the main thread. The reload runs onPageStarted and
     * onPageFinished again, which re-inject the provider with the address and chain current at
     * that moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NetWorkChangeMessage event) {
        mWeb3view.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SetCurrentEvent event) {
        mWeb3view.reload();
    }


    /**
     * Loading initial javascript, which injects web3 wrapper
     * to interact with web page
     */
    private String loadInitJs() {


        // Builds a self-invoking script that creates the provider from the current address (left
        // out when no wallet is current) and the chain id and RPC URL from API. It sends the
        // provider's messages to window._tkb_.postMessage as JSON strings and exposes the provider
        // as window.ethereum. It must run after jsLibrary, which defines the provider constructor
        // it calls.
        StringBuilder initParams = new StringBuilder()
                .append("(function() {\n")
                .append("var config = { \n")
                .append("ethereum: {\n")
                .append(ETHWalletDaoUtils.getCurrent() != null ? "address: \"" + ETHWalletDaoUtils.getCurrent().getAddress().toLowerCase() + "\",\n" : "")
                .append("chainId:").append(API.getChainId()).append(",\n")
                .append("rpcUrl:\"").append(API.getInfuraNet()).append("\"\n")
                .append("},\n")
                .append("isDebug: true\n")
                .append("};\n")
                .append("trustwallet.ethereum = new trustwallet.Provider(config);\n")
                .append("trustwallet.postMessage = (json) => {\n")
                .append("window._tkb_.postMessage(JSON.stringify(json));\n")
                .append("}\n")
                .append("window.ethereum = trustwallet.ethereum;\n")
                .append("})();");
        return initParams.toString();
    }

    /**
     * Load Trust lib from js file
     */
    private void loadTrust() {
        InputStream inputStream;
        try {
            // Copies the raw resource into memory one byte at a time; toString() then decodes it
            // with the platform default charset.
            inputStream = getResources().openRawResource(R.raw.trust_min);
            BufferedInputStream buf = new BufferedInputStream(inputStream);
            int result = buf.read();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (result != -1) {
                byteArrayOutputStream.write((byte) result);
                result = buf.read();
            }
            jsLibrary = byteArrayOutputStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_browser;
    }

    public class mWebViewClient extends WebViewClient {
        /**
         * Every navigation is taken over and loaded directly in this WebView. mIsRedirect is set
         * so that a finish event arriving before the new page starts does not inject.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("send", "shouldOverrideUrlLoading");
            mIsRedirect = true;
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("send", "onPageStarted");

            // A new page starting re-arms injection for that page's finish.
            mIsRedirect = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("send", "onPageFinished 1" + mIsRedirect);
            super.onPageFinished(view, url);
            // Injects the library and then the init script, in that order. Setting the flag first
            // blocks a repeat finish for the same page: start sets false, the first finish injects
            // and sets true, and a second finish is skipped.
            if (!mIsRedirect) {
                Log.d("send", "onPageFinished 2" + mIsRedirect);
                mIsRedirect = true;
                view.evaluateJavascript(jsLibrary, null);
                view.evaluateJavascript(loadInitJs(), null);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors cancel the load and show an error toast; the handler is never told to
            // proceed.
            handler.cancel();
            activity.runOnUiThread(() -> {
                ToastUtil.showToast(activity, "ERROR_FAILED_SSL_HANDSHAKE");
            });
        }

        /**
         * 此函数监听每个网页的资源加载
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // The first loaded resource whose URL contains the fixed swap address with the polygon
            // chain parameter is loaded as the top-level page. mUniswap keeps that new load from
            // matching again and looping.
            if (!mUniswap && url.contains("https://app.uniswap.org/#/swap?chain=polygon")) {
                Log.d("send", "onLoadResource" + " url=" + url);
                mUniswap = true;
                mWeb3view.loadUrl(url);
            }
        }
    }

}
