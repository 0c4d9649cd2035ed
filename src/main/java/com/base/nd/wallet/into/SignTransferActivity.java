/*
 * Shows a send screen that builds, signs and broadcasts an Ethereum-style transaction from the
 * current wallet, filled either from an "abe" scheme link or from a JSON "object" extra, and
 * returns the transaction hash to a browser caller. initDatas fills and locks fields from the
 * request, then fetches the nonce on a worker thread. The next button checks the fields and opens
 * a confirmation popup; confirm gets a password and calls send, which builds and signs a raw
 * transaction and hands it to sendTransaction on a worker thread. Node calls run off the UI thread
 * and report back through runOnUiThread or the shared listener, while mNonce, contractAddress and
 * isSameContract carry state from setup to signing.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.util.AESUtils;
import com.base.nd.util.APP;
import com.base.nd.util.ActivityLifeCycle;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.SignTransferBean;
import com.base.nd.wallet.TokenTransListener;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.util.BalanceUtils;
import com.base.nd.wallet.util.CustomPopWindow;
import com.base.nd.wallet.util.DecimalInputTextWatcher;
import com.base.nd.wallet.util.InputPwdDialog;
import com.google.gson.Gson;
import com.quaveren.cmswat.baseapi.utils.L;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameter;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.Response;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.protocol.core.methods.response.EthEstimateGas;
import org.web3j.protocol.core.methods.response.EthGasPrice;
import org.web3j.protocol.core.methods.response.EthGetTransactionCount;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

/**
 * Handles clicks for its own views and for the popup's close and confirm views, which ViewHolder
 * wires to this same listener.
 */
public class SignTransferActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Node client from API.getWeb3j(); assigned in initDatas before any node call is started, and
     * assigned again in getEthGasPrice.
     */
    private Web3j web3j;
    private EditText mEtTransferAddress, mEtGasPrice, mEtAmount, mEtGasNum, mEtHexData;
    private CustomPopWindow customPopWindow;
    private ViewHolder popHolder;
    public String type = "";
    /**
     * Nonce for the next transaction; null until getEthTransactionCount succeeds. It is written on
     * worker threads and read by send on the UI thread, and it goes up by one when the node
     * reports the transaction as already known.
     */
    public BigInteger mNonce = null;
    /**
     * Sender address: the bean's from, or else the current wallet's address. It is used for the
     * nonce query, the gas estimate, the popup and loading the signing key.
     */
    private String FROM_ADDRESS = "";
    /**
     * Set on both the link and the bean paths; only then does a successful send return the hash
     * and finish, and only then does back finish the screen.
     */
    private boolean fromBrowser = false;
    /**
     * Currency label appended to amounts in the popup; replaced by API.getUnit() in initDatas.
     */
    private String unit = "ether";
    private DecimalFormat decimalFormat;
    private InputPwdDialog inputPwdDialog;
    /**
     * When non-empty, the transaction goes to this contract with data. When empty, send builds a
     * plain value transfer to the address field.
     */
    public String contractAddress = "";
    /**
     * True only when the link carries a contract parameter; send then encodes a
     * transfer(address,uint256) call instead of using the hex data field.
     */
    private boolean isSameContract;
    private String signHexValue = "";
    private View rootView;
    private TextView mBtnNext, mTvTitle;
    private LinearLayout mLlyBack, ll_amount, ll_data;
    /**
     * Maps node errors to toasts. It may be called from worker threads, so the toast is posted
     * with runOnUiThread.
     */
    private TokenTransListener listener = new TokenTransListener() {

        @Override
        public void onError(Response.Error error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Prefixing with an empty string turns a null message into "null" instead of
                    // throwing on startsWith.
                    String errorMessage = "" + error.getMessage();
                    // Known node messages are matched by prefix and replaced with localized text;
                    // any other message is shown as received.
                    if (errorMessage.startsWith("rlp: input string too short for common.Address, decoding into (types.Transaction)(types.txdata).Recipient")) {
                        ToastUtil.showToast(mContext, getString(R.string.str_address_error));
                    } else if (errorMessage.startsWith("insufficient funds for gas")) {
                        ToastUtil.showToast(mContext, getString(R.string.str_token_less));
                    } else if (errorMessage.startsWith("transaction underpriced")) {
                        ToastUtil.showToast(mContext, "The transaction's gas price is below the minimum");
                    } else {
                        ToastUtil.showToast(mContext, errorMessage);
                    }
                }
            });

        }
    };

    @Override
    public void onBackPressed() {
        // Any progress dialog is closed first, then back closes the confirmation popup if it is
        // open.
        if (getDialog() != null) {
            dismissDialog();
        }
        if (customPopWindow.isShowing()) {
            customPopWindow.dissmiss();
        } else {
            // Otherwise only a screen opened from a link or a bean finishes; a launch that carries
            // a URI also reports RESULT_CANCELED.
            if (fromBrowser) {
                Uri data = getIntent().getData();
                if (data != null) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_transfer;
    }

    @Override
    public void initDatas() {
        // Uses views found in configViews, so that method must have run before this one.
        mTvTitle.setText("Send");
        web3j = API.getWeb3j();
        Intent intent = getIntent();
        String object = intent.getStringExtra("object");
        L.d("intent.object=" + object);

        String to = "";
        String value = "";
        String data = "";
        String gasPrice = "";
        String gasLimit = "";

        // The "object" extra is JSON parsed into SignTransferBean; its hex quantities are decoded
        // below.
        SignTransferBean signTransferBean = null;
        if (object != null) {
            signTransferBean = new Gson().fromJson(object, SignTransferBean.class);
        }
        L.d("intent.getScheme=" + intent.getScheme());

        // Link path: fields come from the query parameters of an "abe" scheme URI.
        if (intent.getScheme() != null && intent.getScheme().equals("abe")) {
            fromBrowser = true;
            FROM_ADDRESS = ETHWalletDaoUtils.getCurrent().getAddress();
            Uri uri = intent.getData();
            // When both are given, value replaces amount.
            to = uri.getQueryParameter("to");
            value = uri.getQueryParameter("amount");
            if (uri.getQueryParameter("value") != null) {
                value = uri.getQueryParameter("value");
            }
            if (value != null) {
                // A hex value such as "0x5208" is first decoded to its decimal form, 21000. Both
                // forms then go through BalanceUtils.getScaledValue with 18 and 6 before display.
                if (value.startsWith("0x")) {
                    value = Numeric.decodeQuantity(value).toString();
                    value = BalanceUtils.getScaledValue(value, 18, 6);
                } else {
                    value = BalanceUtils.getScaledValue(value, 18, 6);
                }
            }
            data = uri.getQueryParameter("data");
            gasPrice = uri.getQueryParameter("gasPrice");
            // A missing gas price defaults to 10 gwei, which is 10000000000 wei; hex prices are
            // decoded to wei.
            if (gasPrice == null) {
                gasPrice = Convert.toWei("10", Convert.Unit.GWEI).toPlainString();
            } else if (gasPrice.startsWith("0x")) {
                gasPrice = Numeric.decodeQuantity(gasPrice).toString();
            }
            gasLimit = uri.getQueryParameter("gasLimit");
            if (gasLimit != null && gasLimit.startsWith("0x")) {
                gasLimit = Numeric.decodeQuantity(gasLimit).toString();
            }
            // The field holds gwei, so 20000000000 wei is shown as "20".
            if (gasPrice != null && !"0".equals(gasPrice)) {
                mEtGasPrice.setText(Convert.fromWei(gasPrice, Convert.Unit.GWEI).toPlainString());
            }
            // On this path the gas limit is always filled: missing, zero or below 21000 becomes
            // 21000, so 15000 becomes 21000.
            if (gasLimit == null || "0".equals(gasLimit) || APP.getDouble(gasLimit) < 21000) {
                gasLimit = "21000";
            }
            mEtGasNum.setText(gasLimit);
            // Fields supplied by the request are disabled, so the user cannot edit them.
            if (to != null) {
                mEtTransferAddress.setText(to);
                mEtTransferAddress.setEnabled(false);
            }
            // With data, the recipient becomes the contract target and the data is shown
            // read-only; without data the data row is hidden.
            if (!TextUtils.isEmpty(data)) {
                contractAddress = to;
                mEtHexData.setText(data);
                mEtHexData.setEnabled(false);
            } else {
                ll_data.setVisibility(View.GONE);
            }
            // A contract parameter replaces the target, and to becomes the token recipient for a
            // gas estimate. mNonce may still be null here, because the nonce request starts only
            // at the end of initDatas.
            if (!TextUtils.isEmpty(uri.getQueryParameter("contract"))) {
                isSameContract = true;
                contractAddress = uri.getQueryParameter("contract");
                estimateGasLimit();
            }
            // Without a value, the amount rows in the form and the popup are hidden, and send then
            // uses zero value for data calls.
            if (value != null) {
                mEtAmount.setText(value);
                mEtAmount.setEnabled(false);
            } else {
                ll_amount.setVisibility(View.GONE);
                popHolder.ll_pop_a.setVisibility(View.GONE);
            }
        }
        // Bean path: it runs after the link path, so when both are present its values replace
        // those set above.
        if (signTransferBean != null) {
            FROM_ADDRESS = signTransferBean.from == null ? ETHWalletDaoUtils.getCurrent().getAddress() : signTransferBean.from;
            fromBrowser = true;
            to = signTransferBean.to;
            if (signTransferBean.value != null) {
                value = Numeric.decodeQuantity(signTransferBean.value).toString();
                value = BalanceUtils.getScaledValue(value, 18, 6);
            } else {
                value = null;
            }
            data = signTransferBean.data;
            // A missing gas price is fetched from the node on a worker thread, which fills the
            // field later.
            if (signTransferBean.gasPrice == null) {
                new Thread(() -> {
                    getEthGasPrice();
                }).start();
                gasPrice = null;
            } else {
                gasPrice = Numeric.decodeQuantity(signTransferBean.gasPrice).toString();
            }
            if (signTransferBean.gas != null) {
                gasLimit = Numeric.decodeQuantity(signTransferBean.gas).toString();
            } else {
                gasLimit = null;
            }
            if (gasPrice != null && !"0".equals(gasPrice)) {
                mEtGasPrice.setText(Convert.fromWei(gasPrice, Convert.Unit.GWEI).toPlainString());
            }
            // Unlike the link path, a missing or zero gas limit leaves the field empty for the
            // user; only a value below 21000 is raised.
            if (gasLimit != null && !"0".equals(gasLimit) && APP.getDouble(gasLimit) < 21000) {
                gasLimit = "21000";
            }
            if (gasLimit != null && !"0".equals(gasLimit)) {
                mEtGasNum.setText(gasLimit);
            }
            if (to != null) {
                mEtTransferAddress.setText(to);
                mEtTransferAddress.setEnabled(false);
            }
            // Data makes to the contract target. Without data, contractAddress stays empty and
            // send builds a plain transfer; the data row is not hidden on this path.
            if (!TextUtils.isEmpty(data)) {
                contractAddress = to;
                mEtHexData.setText(data);
                mEtHexData.setEnabled(false);
            }
            if (value != null) {
                mEtAmount.setText(value);
                mEtAmount.setEnabled(false);
            } else {
                ll_amount.setVisibility(View.GONE);
                popHolder.ll_pop_a.setVisibility(View.GONE);
            }
        } else {
            FROM_ADDRESS = ETHWalletDaoUtils.getCurrent().getAddress();
        }
        unit = API.getUnit();
        // The wait dialog cannot be cancelled and stays until getEthTransactionCount closes it,
        // which happens on success, on a node error and on an exception.
        getDialog().setCancelable(false);
        showDialog("");
        new Thread(() -> {
            getEthTransactionCount(FROM_ADDRESS, DefaultBlockParameterName.LATEST);
        }).start();

    }

    @Override
    public void configViews() {
        // First child of the content view; the popup is shown centered over it.
        rootView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_transfer, null, false);
        popHolder = new ViewHolder(pop, this);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLlyBack = (LinearLayout) findViewById(R.id.lly_back);
        mEtTransferAddress = (EditText) findViewById(R.id.et_transfer_address);
        mEtHexData = (EditText) findViewById(R.id.et_hex_data);
        mEtGasPrice = (EditText) findViewById(R.id.et_gas_price);
        mEtAmount = ((EditText) findViewById(R.id.tv_amount));
        mEtAmount.addTextChangedListener(new DecimalInputTextWatcher(mEtAmount, 100, 18));
        mEtGasNum = (EditText) findViewById(R.id.et_gas_num);
        mBtnNext = (TextView) findViewById(R.id.btn_next);
        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        mBtnNext.setOnClickListener(this);
        mLlyBack.setOnClickListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Full-screen popup that outside touches do not close; it is dismissed by imgClose, by
        // back or after confirm.
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(pop)
                .setFocusable(true)
                .enableOutsideTouchableDissmiss(false)
                .setAnimationStyle(R.style.bottom_translate_anim)
                .size(dm.widthPixels, dm.heightPixels)
                .create();
        // Fee text has ten decimals, truncated toward zero: 0.000210000099 becomes "0.0002100000".
        decimalFormat = new DecimalFormat("0.0000000000");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);

        inputPwdDialog = new InputPwdDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_next:
                // A null nonce means the first request has not succeeded yet; a new request starts
                // and the checks continue without waiting for it.
                if (mNonce == null) {
                    // Asked again on a worker thread, so the screen does not wait on the node.
                    new Thread(() -> getEthTransactionCount(FROM_ADDRESS, DefaultBlockParameterName.LATEST)).start();
                }
                // Checks run in order and stop at the first failure. The amount is required only
                // while its row is visible, and a lone "." counts as empty.
                if (mEtTransferAddress.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(mContext, R.string.str_load_wallet_by_observer_hint);
                    return;
                }
                if (!WalletUtils.isValidAddress(mEtTransferAddress.getText().toString().trim())) {
                    ToastUtil.showToast(mContext, getString(R.string.str_address_error));
                    return;
                }
                if (ll_amount.getVisibility() == View.VISIBLE && (mEtAmount.getText().toString().trim().length() == 0 || mEtAmount.getText().toString().trim().equals("."))) {
                    ToastUtil.showToast(mContext, R.string.str_eth_transfer_amount_can_not_zero);
                    return;
                }
                if (mEtGasPrice.getText().toString().trim().length() == 0 || mEtGasPrice.getText().toString().trim().equals(".")) {
                    ToastUtil.showToast(mContext, "Please input Custom Gas Price");
                    return;
                }

                if (mEtGasNum.getText().toString().trim().length() == 0 || mEtGasNum.getText().toString().trim().equals(".")) {
                    ToastUtil.showToast(mContext, "Please input custom gas");
                    return;
                }
                // Popup text is refilled from the current fields each time it opens.
                initTransferPop();
                customPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                break;
            case R.id.imgClose:
                if (customPopWindow.isShowing()) {
                    customPopWindow.dissmiss();
                }
                break;
            case R.id.tvConfirm:
                // An empty APP.psd means no password is kept from an earlier successful send, so
                // the dialog asks for one; otherwise the kept password is decrypted and used.
                if (TextUtils.isEmpty(APP.psd)) {
                    inputPwdDialog.setOnInputDialogButtonClickListener(new InputPwdDialog.OnInputDialogButtonClickListener() {
                        @Override
                        public void onCancel() {
                            inputPwdDialog.dismiss();
                        }

                        @Override
                        public void onConfirm(String password) {
                            if (TextUtils.isEmpty(password)) {
                                ToastUtil.showToast(mContext, "Enter Password plz");
                                return;
                            }
                            // The popup and the dialog close once send returns; the broadcast
                            // itself continues on a worker thread.
                            send(password);
                            customPopWindow.dissmiss();
                            inputPwdDialog.dismiss();
                        }
                    });
                    inputPwdDialog.show();
                    inputPwdDialog.setTips(getString(R.string.no_need_psd));
                } else {
                    send(AESUtils.decrypt(APP.psd));
                    customPopWindow.dissmiss();
                }

                break;
        }
    }

    /**
     * Fee is BalanceUtils.weiToGwei of the gas count multiplied by the price in gwei, converted to
     * a double, formatted by decimalFormat, with the unit appended.
     */
    private void initTransferPop() {
        String gas = mEtGasNum.getText().toString().trim();
        BigDecimal gasInteger = BalanceUtils.weiToGwei(gas);
        String price = mEtGasPrice.getText().toString().trim();
        BigDecimal gasDecimal = new BigDecimal(price);
        BigDecimal fee2Decimal = gasInteger.multiply(gasDecimal);
        double fee = fee2Decimal.doubleValue();
        String fee2 = decimalFormat.format(fee);
        fee2 = fee2 + unit;
        popHolder.tvTransactionType.setText(R.string.str_transfer);
        popHolder.tvTransactionFrom.setText(FROM_ADDRESS);
        popHolder.tvTransactionTo.setText(mEtTransferAddress.getText().toString().trim());
        popHolder.tvTransactionFee.setText("≈ " + fee2);
        popHolder.tvTransactionEstimate.setText(getString(R.string.str_gas, gas, price));
        popHolder.tvTransactionOut.setText(mEtAmount.getText().toString().trim() + unit);
    }

    /**
     * Builds one of six transaction shapes, chosen by API.ISPOLYGON, by whether contractAddress is
     * set and by isSameContract. It then signs the transaction with the key loaded by password and
     * starts sendTransaction.
     */
    private void send(String pwd) {
        BigInteger value;
        String to;
        RawTransaction rawTransaction;
        String valueStr = mEtAmount.getText().toString().trim();
        to = mEtTransferAddress.getText().toString().trim();

        // The gas price field is in gwei, so "1.5" becomes 1500000000 wei.
        BigInteger gasPriceBg = Convert.toWei(mEtGasPrice.getText().toString().trim(), Convert.Unit.GWEI).toBigInteger();
        BigInteger gasLimitBg = new BigInteger(mEtGasNum.getText().toString().trim());
        try {

            String maxFeePerGasStr = gasPriceBg.toString();
            double maxFeePerGasDouble = Double.parseDouble(maxFeePerGasStr);
            // Fee cap is the price times 1.3, computed as a double and truncated: 10000000000
            // becomes 13000000000.
            BigInteger maxFeePerGas = BigInteger.valueOf(Double.valueOf(maxFeePerGasDouble * 1.3).longValue());
            L.d("maxFeePerGas->BigInteger: " + maxFeePerGas);

            if (TextUtils.isEmpty(contractAddress)) {
                value = Convert.toWei(valueStr, Convert.Unit.ETHER).toBigInteger();
                // With ISPOLYGON, the chain-id form is used, taking gasPriceBg as the priority fee
                // and maxFeePerGas as the cap; otherwise the legacy form with a single gas price
                // is used.
                if (API.ISPOLYGON) {
                    rawTransaction = RawTransaction.createEtherTransaction(
                            API.getChainId(), mNonce, gasLimitBg, to,
                            value, gasPriceBg, maxFeePerGas);
                } else {
                    rawTransaction = RawTransaction.createEtherTransaction(
                            mNonce, gasPriceBg, gasLimitBg, to,
                            value);
                }
            } else {
                if (API.ISPOLYGON) {
                    if (!isSameContract) {
                        // Data call: the value is the amount while its row shows, otherwise zero,
                        // and the data is the hex field's text as entered.
                        if (ll_amount.getVisibility() == View.VISIBLE) {
                            value = Convert.toWei(valueStr, Convert.Unit.ETHER).toBigInteger();
                        } else {
                            value = BigInteger.ZERO;
                        }
                        rawTransaction = RawTransaction.createTransaction(API.getChainId(), mNonce, gasLimitBg, contractAddress, value,
                                mEtHexData.getText().toString(),
                                gasPriceBg, maxFeePerGas);
                    } else {
                        // Token transfer: the amount is scaled by 18 decimals through
                        // Convert.Unit.ETHER and encoded with to into a transfer call. The
                        // transaction goes to contractAddress with zero value.
                        Function function = new Function(
                                "transfer",
                                Arrays.asList(new Address(to),
                                        new Uint256(Convert.toWei(valueStr, Convert.Unit.ETHER).toBigInteger())),
                                Arrays.asList(new TypeReference<Type>() {
                                }));
                        String encodedFunction = FunctionEncoder.encode(function);
                        rawTransaction = RawTransaction.createTransaction(API.getChainId(), mNonce, gasLimitBg, contractAddress,
                                BigInteger.ZERO,
                                encodedFunction,
                                gasPriceBg, maxFeePerGas);
                    }
                } else {
                    if (!isSameContract) {
                        if (ll_amount.getVisibility() == View.VISIBLE) {
                            value = Convert.toWei(valueStr, Convert.Unit.ETHER).toBigInteger();
                        } else {
                            value = BigInteger.ZERO;
                        }
                        rawTransaction = RawTransaction.createTransaction(mNonce, gasPriceBg, gasLimitBg, contractAddress, value,
                                mEtHexData.getText().toString());
                    } else {
                        Function function = new Function(
                                "transfer",
                                Arrays.asList(new Address(to),
                                        new Uint256(Convert.toWei(valueStr, Convert.Unit.ETHER).toBigInteger())),
                                Arrays.asList(new TypeReference<Type>() {
                                }));
                        String encodedFunction = FunctionEncoder.encode(function);
                        rawTransaction = RawTransaction.createTransaction(mNonce, gasPriceBg, gasLimitBg, contractAddress,
                                encodedFunction);
                    }
                }
            }
            L.d("send:" +
                    "Nonce: " + rawTransaction.getNonce() + "\n" +
                    (API.ISPOLYGON ? "" : ("gasPrice: " + rawTransaction.getGasPrice() + "\n")) +
                    "gasLimit: " + rawTransaction.getGasLimit() + "\n" +
                    "To: " + rawTransaction.getTo() + "\n" +
                    "Amount: " + rawTransaction.getValue() + "\n" +
                    "Data: " + rawTransaction.getData());
            // Loads credentials for FROM_ADDRESS from the current wallet's keystore using pwd; any
            // exception from here on lands in the catch below.
            Credentials credentials = ETHWalletDaoUtils.getFullWallet(getApplicationContext(), pwd, FROM_ADDRESS, ETHWalletDaoUtils.getCurrent().getKeystorePath());
            showDialog(getString(R.string.str_plz_wait));
            byte[] signMessage = TransactionEncoder.signMessage(rawTransaction, credentials);
            signHexValue = Numeric.toHexString(signMessage);
            // The node is asked on a worker thread, so the screen does not wait on it.
            new Thread(() -> sendTransaction(signHexValue, pwd)).start();
        } catch (Exception e) {
            L.d(e.getMessage());
            ToastUtil.showToast(mContext, "" + e.getMessage());
            // Any failure while building or signing clears the kept password, so the next confirm
            // asks for it again.
            APP.psd = "";
        }
    }

    /**
     * Estimates gas for a zero-amount transfer call to to on contractAddress, with a fixed gas
     * value of 16777215. It does nothing for an invalid address, and its result can only raise the
     * gas field.
     */
    private void estimateGasLimit() {
        String to = mEtTransferAddress.getText().toString().trim();
        if (!WalletUtils.isValidAddress(to)) {
            return;
        }
        Function function = new Function(
                "transfer",
                Arrays.asList(new Address(to), new Uint256(BigInteger.ZERO)),
                Arrays.asList(new TypeReference<Type>() {
                }));
        String encodedFunction = FunctionEncoder.encode(function);
        Transaction tx;
        // Same request either way; on ISPOLYGON the three extra fee arguments are passed as null.
        if (API.ISPOLYGON) {
            tx = new Transaction(
                    FROM_ADDRESS,
                    mNonce,
                    null,
                    new BigInteger("16777215"),
                    contractAddress,
                    BigInteger.ZERO,
                    encodedFunction, null, null, null);
        } else {
            tx = new Transaction(
                    FROM_ADDRESS,
                    mNonce,
                    null,
                    new BigInteger("16777215"),
                    contractAddress,
                    BigInteger.ZERO,
                    encodedFunction);
        }
        new Thread(() -> {
            getEthEstimateGas(tx);
        }).start();
    }

    /**
     * Runs on a worker thread, blocks on get() and posts the node's price, in gwei, to the field.
     * Any failure only closes the dialog and leaves the field empty.
     */
    private void getEthGasPrice() {
        try {
            web3j = API.getWeb3j();
            EthGasPrice gas = web3j.ethGasPrice().sendAsync().get();
            BigInteger gasPrice = gas.getGasPrice();
            dismissDialog();
            L.d("setGasPrice=" + gasPrice);
            String gasPriceS = Convert.fromWei(gasPrice.toString(), Convert.Unit.GWEI).toPlainString();
            runOnUiThread(() -> mEtGasPrice.setText(gasPriceS));
        } catch (Exception e) {
            dismissDialog();
        }


    }

    /**
     * Blocks for the address's transaction count and stores it in mNonce: LATEST at setup, PENDING
     * after an underpriced replacement. Each outcome closes the wait dialog; node errors go to
     * listener and exceptions are dropped.
     */
    private void getEthTransactionCount(String address, DefaultBlockParameter defaultBlockParameter) {
        try {
            EthGetTransactionCount ethGetTransactionCount = web3j.ethGetTransactionCount(
                    address, defaultBlockParameter).sendAsync().get();
            if (ethGetTransactionCount.getError() != null) {
                listener.onError(ethGetTransactionCount.getError());
                dismissDialog();
            } else {
                dismissDialog();
                mNonce = ethGetTransactionCount.getTransactionCount();
                L.d("setTransactionCount mTransactionCount:" + mNonce);
            }
        } catch (Exception e) {
            dismissDialog();
        }
    }

    /**
     * Raises the gas field to the estimate when the field holds less: a field of 21000 with an
     * estimate of 52000 becomes 52000, while 60000 stays. Exceptions, including one from a
     * non-integer field, are ignored.
     */
    private void getEthEstimateGas(Transaction tx) {
        BigInteger gasLimit = null;
        try {
            EthEstimateGas ethEstimateGas = web3j.ethEstimateGas(tx).sendAsync().get();
            if (ethEstimateGas.getError() != null) {
                listener.onError(ethEstimateGas.getError());
            } else {
                gasLimit = ethEstimateGas.getAmountUsed();
                BigInteger gasNow = BigInteger.ZERO;
                if (!TextUtils.isEmpty(mEtGasNum.getText().toString())) {
                    gasNow = new BigInteger(mEtGasNum.getText().toString());
                }
                if (gasNow.compareTo(gasLimit) < 0) {
                    String limit = String.valueOf(gasLimit);
                    runOnUiThread(() -> mEtGasNum.setText(limit));
                }
                L.d("setEthEstimateGas  gasLimit:" + gasLimit);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Broadcasts the signed hex and handles the node's answer; it runs on a worker thread started
     * by send.
     */
    private void sendTransaction(String signValue, String pwd) {
        try {
            EthSendTransaction ethSendTransaction = web3j.ethSendRawTransaction(signValue).sendAsync().get();
            if (ethSendTransaction.getError() != null) {
                dismissDialog();
                String errorMessage = ethSendTransaction.getError().getMessage() + "";
                L.d(errorMessage);
                // Already known: the nonce moves up by one so the next send uses a new one, and
                // the general error toast is skipped.
                if (errorMessage.equals("already known")) {
                    mNonce = mNonce.add(BigInteger.ONE);
                    ToastUtil.showToast(mContext, "The transaction is already contained , try later");
                    return;
                }
                // Underpriced replacement: the nonce is read again from the pending state before
                // the error is shown, and this read blocks the same worker thread.
                if (errorMessage.equalsIgnoreCase("replacement transaction underpriced")) {
                    getEthTransactionCount(FROM_ADDRESS, DefaultBlockParameterName.PENDING);
                }
                listener.onError(ethSendTransaction.getError());
            } else {
                // On success the password is kept, encrypted, in APP.psd so later confirms skip
                // the dialog, and the current time is recorded through ActivityLifeCycle.
                APP.psd = AESUtils.encrypt(pwd);
                ActivityLifeCycle.putLongValue(System.currentTimeMillis());
                dismissDialog();
                String transactionHash = ethSendTransaction.getTransactionHash();
                L.d("hash:" + transactionHash);
                // The answer came on the worker thread; the screen closes on the UI thread.
                runOnUiThread(() -> {
                    // Only a browser or bean request returns the hash, with result code 99999 and
                    // the extras sign and error set to 0.
                    if (fromBrowser) {
                        Intent intent = new Intent();
                        intent.putExtra("sign", transactionHash);
                        intent.putExtra("error", 0);
                        setResult(99999, intent);
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            dismissDialog();
            ToastUtil.showToast(mContext, "" + e.getMessage());
        }

    }

    /**
     * Finds the popup's views once; close and confirm are routed to the activity's onClick, which
     * switches on their ids.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView imgClose;
        public TextView tvConfirm, tvTitle, tvTransactionType, tvTransactionFrom, tvTransactionTo, tvTransactionFee, tvTransactionEstimate, tvTransactionOut;
        /**
         * Hidden together with the amount row when the request carries no value.
         */
        public LinearLayout ll_pop_a;

        public ViewHolder(View rootView, View.OnClickListener onClickListener) {
            this.rootView = rootView;
            this.imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
            this.imgClose.setOnClickListener(onClickListener);
            this.tvConfirm = (TextView) rootView.findViewById(R.id.tvConfirm);
            this.tvConfirm.setOnClickListener(onClickListener);
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvTransactionType = (TextView) rootView.findViewById(R.id.tvTransactionType);
            this.tvTransactionFrom = (TextView) rootView.findViewById(R.id.tvTransactionFrom);
            this.tvTransactionTo = (TextView) rootView.findViewById(R.id.tvTransactionTo);
            this.tvTransactionFee = (TextView) rootView.findViewById(R.id.tvTransactionFee);
            this.tvTransactionEstimate = (TextView) rootView.findViewById(R.id.tvTransactionEstimate);
            this.tvTransactionOut = (TextView) rootView.findViewById(R.id.tvTransactionOut);
            this.ll_pop_a = (LinearLayout) rootView.findViewById(R.id.ll_pop_a);
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard for the focused view before every finish, including those from
        // back and from a successful send.
        closeKeyboard(getCurrentFocus());
        super.finish();
    }
}
