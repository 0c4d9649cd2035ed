/*
 * Builds, signs and broadcasts a transfer from the current wallet, either a native-coin payment or
 * a token contract's transfer call when contractAddress is set. On start, a worker thread fetches
 * the nonce and the network gas price. Each edit of the recipient address re-estimates the gas
 * limit, and the seekbar scales realGas up from recommendedGasPrice; both update the fee label.
 * Next checks the input and fills a confirm popup. Confirm gets a password, either the cached
 * APP.psd or one typed into a dialog, then send builds a RawTransaction, signs it, and
 * sendTransaction broadcasts it on a worker thread. When API.ISPOLYGON is set, transactions carry
 * the chain id and two fee fields; otherwise they use a single gas price. mNonce, mGasLimit,
 * realGas, recommendedGasPrice and scale are written on worker threads and read on the UI thread.
 * initDatas reads views that configViews binds, so configViews has to run first.
 */
package com.base.nd.wallet.into;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.base.nd.R;
import com.base.nd.activity.H5Activity;
import com.base.nd.util.AESUtils;
import com.base.nd.util.APP;
import com.base.nd.util.ActivityLifeCycle;
import com.base.nd.util.SharedPreferencesUtil;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.TokenTransListener;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.util.BalanceUtils;
import com.base.nd.wallet.util.CustomPopWindow;
import com.base.nd.wallet.util.DecimalInputTextWatcher;
import com.base.nd.wallet.util.InputPwdDialog;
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
import org.web3j.protocol.core.methods.response.EthGetTransactionCount;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

/**
 * ETC 转账界面
 */
public class TransferActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtTransferAddress;
    private EditText mEtAmount;
    private Switch mAdvancedSwitch;
    private LinearLayout mLlyAdvanceParam;
    private TextView mBtnNext;
    private LinearLayout mLlyBack;//返回按钮
    private TextView mTvTitle;//标题

    private SeekBar mSeekbar;
    private TextView mTvGasCost;
    private LinearLayout mLlyGas;
    private EditText mEtHexData;
    private EditText mEtGasPrice;
    private EditText mEtGasNum;
    /**
     * First child of the content frame; the confirm popup is shown centred over it.
     */
    private View rootView;
    /**
     * Holds the confirm popup's views. Its close and confirm buttons both route to this activity's
     * onClick.
     */
    private ViewHolder popHolder;
    private CustomPopWindow customPopWindow;
    private InputPwdDialog inputPwdDialog;
    /**
     * Child order matters: the advanced switch steps forward to the advanced panel and back to the
     * basic one.
     */
    private ViewFlipper viewFlipper;

    /**
     * 默认的Gas手续费 (单位：GWei)
     */
    private double realGas = 10;

    private Web3j web3j;
    /**
     * Ten fraction digits with rounding down. It is used for every fee label and also to trim
     * realGas in the seekbar listener, and it is null until configViews runs.
     */
    private DecimalFormat decimalFormat;
    /**
     * Suffix shown after the amount in the confirm popup; initDatas replaces it with the intent's
     * "type" in upper case.
     */
    public String type = API.getUnit();

    /**
     * Stays null until getEthTransactionCount succeeds. send passes it into the RawTransaction as
     * it is, and sendTransaction may bump it by one after an "already known" reply.
     */
    public BigInteger mNonce = null;//交易号数量
    /**
     * Set once in initDatas from the current wallet; the nonce lookup, gas estimates and the
     * popup's From line all use it.
     */
    private String FROM_ADDRESS = "";

    /**
     * Network gas price in gwei. getEthGasPrice raises it to at least 1 and caches it under
     * "recommend_gas_price" for the next launch.
     */
    private BigDecimal recommendedGasPrice = BigDecimal.TEN;

    private boolean mDataGaslimit;
    /**
     * 21000 is the gas of a plain Ether transfer; mGasLimit keeps this value until an estimate
     * replaces it.
     */
    private String DEFAULT_GAS_LIMIT = "21000";

    /**
     * Gas限制
     */
    public BigInteger mGasLimit = new BigInteger(DEFAULT_GAS_LIMIT);
    /**
     * Per-step growth factor for the seekbar, set by getEthGasPrice to recommendedGasPrice / 100.
     * While it is 0, every seekbar position yields the recommended price unchanged.
     */
    private double scale = 0.0;

    /**
     * Picks the success path in sendTransaction: return a result to the caller, or open the
     * explorer page.
     */
    private boolean fromBrowser = false;
    private String unit = API.getUnit();
    /**
     * Null or empty means a native-coin transfer; otherwise the transaction goes to this contract
     * with encoded transfer data and zero value.
     */
    public String contractAddress = "";
    private String signHexValue = "";
    /**
     * Token decimals from the intent (default 18); toWei scales amounts by 10^decimal.
     */
    private int decimal = 18;

    /**
     * Turns a node error into a toast on the UI thread. Three known message prefixes get
     * friendlier text, and any other message is shown as it is.
     */
    private TokenTransListener listener = new TokenTransListener() {

        @Override
        public void onError(Response.Error error) {
            runOnUiThread(() -> {
                String error_message = error.getMessage() + "";
                if (error_message.startsWith("rlp: input string too short for common.Address, decoding into (types.Transaction)(types.txdata).Recipient")) {
                    error_message = getString(R.string.str_address_error);
                    ToastUtil.showToast(mContext, error_message);
                } else if (error_message.startsWith("insufficient funds for gas")) {
                    error_message = getString(R.string.str_token_less);
                    ToastUtil.showToast(mContext, error_message);
                } else if (error_message.startsWith("transaction underpriced")) {
                    error_message = "The transaction's gas price is below the minimum";
                    ToastUtil.showToast(mContext, error_message);
                } else {
                    ToastUtil.showToast(mContext, error_message);
                }
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_etc_transfer;
    }

    @Override
    public void initDatas() {
        mTvTitle.setText("Send");
        web3j = API.getWeb3j();
        Intent intent = getIntent();
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type").toUpperCase();
        }
        decimal = intent.getIntExtra("decimal", 18);
        // May be null when the extra is missing; every later check uses TextUtils.isEmpty, which
        // treats null as empty.
        contractAddress = intent.getStringExtra("contract_address");

        //获取原来的Gas
        String s_recommend_gas_price = SharedPreferencesUtil.getInstance().getString("recommend_gas_price");
        // Starts from the price cached by a previous getEthGasPrice, or from 10 gwei on first use,
        // so the seekbar has a base before the network answers.
        if (s_recommend_gas_price != null) {
            recommendedGasPrice = BigDecimal.valueOf(APP.getDouble(s_recommend_gas_price));
        } else {
            recommendedGasPrice = BigDecimal.TEN;
        }


        FROM_ADDRESS = ETHWalletDaoUtils.getCurrent().getAddress();
        mEtGasNum.setText(String.valueOf(mGasLimit));
        mEtHexData.setVisibility(View.GONE);


        // The dialog cannot be dismissed by the user; getEthGasPrice dismisses it whether the
        // lookup succeeds or fails.
        getDialog().setCancelable(false);
        showDialog("");

        // Both calls block on sendAsync().get(), so they run off the UI thread and in order: nonce
        // first, then gas price.
        new Thread(() -> {
            getEthTransactionCount(FROM_ADDRESS, DefaultBlockParameterName.LATEST);
            getEthGasPrice();

        }).start();


    }

    @Override
    public void configViews() {
        rootView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        // 绑定PopWindow布局
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_transfer, null, false);
        // Passing this activity as listener sends imgClose and tvConfirm clicks to onClick below.
        popHolder = new ViewHolder(view, this);

        // 绑定控件
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLlyBack = (LinearLayout) findViewById(R.id.lly_back);
        mEtTransferAddress = (EditText) findViewById(R.id.et_transfer_address);

        mSeekbar = (SeekBar) findViewById(R.id.seekbar);
        mTvGasCost = (TextView) findViewById(R.id.tv_gas_cost);
        mLlyGas = (LinearLayout) findViewById(R.id.lly_gas);
        mEtHexData = (EditText) findViewById(R.id.et_hex_data);
        mEtGasPrice = (EditText) findViewById(R.id.et_gas_price);

        mEtAmount = findViewById(R.id.tv_amount);
        mEtAmount.addTextChangedListener(new DecimalInputTextWatcher(mEtAmount, 100, 18));
        mEtGasNum = (EditText) findViewById(R.id.et_gas_num);
        mLlyAdvanceParam = (LinearLayout) findViewById(R.id.lly_advance_param);
        mAdvancedSwitch = (Switch) findViewById(R.id.advanced_switch);
        mBtnNext = (TextView) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        mLlyBack.setOnClickListener(this);
        viewFlipper = findViewById(R.id.body_flipper);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Full-screen popup; touching outside does not dismiss it, so it closes only through
        // imgClose or a confirm.
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setFocusable(true)
                .enableOutsideTouchableDissmiss(false)
                .setAnimationStyle(R.style.bottom_translate_anim)
                .size(dm.widthPixels, dm.heightPixels)
                .create();


        // Checked steps the flipper to the advanced panel and unchecked steps back. Both
        // directions use the same push-left animations.
        mAdvancedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
                    viewFlipper.showNext();
                } else {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
                    viewFlipper.showPrevious();
                }

                fixViewFlipperBug(mEtTransferAddress);
            }

        });

        decimalFormat = new DecimalFormat("0.0000000000");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        mSeekbar.setMax(100);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // price = recommended × (1 + scale × progress), trimmed to ten decimals. With 30
                // gwei, scale is 0.3, so progress 50 gives 30 × (1 + 15) = 480 gwei, and progress
                // 0 gives 30.
                realGas = APP.getDoubleFix(decimalFormat.format(recommendedGasPrice.doubleValue() * (1 + scale * progress)));
                refreshFee();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mEtTransferAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to the address re-estimates gas. estimateGasLimit returns early
                // without a network call until the text is a valid address.
                estimateGasLimit();
            }
        });

        // Created once and reused for every confirm that needs a password.
        inputPwdDialog = new InputPwdDialog(this);
    }

    /**
     * Set after the first switch toggle so the focus-and-keyboard step in fixViewFlipperBug runs
     * only once.
     */
    private boolean isShow;

    /**
     * After the first panel change, gives the address field focus and opens the soft keyboard.
     * Later toggles do nothing here.
     */
    private void fixViewFlipperBug(final EditText editText) {
        if (!isShow) {
            isShow = true;
            TransferActivity.this.runOnUiThread(() -> {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            });

        }

    }

    /**
     * Saves realGas under "real_gas", multiplies the gas limit by realGas in gwei, and passes the
     * product through BalanceUtils.weiToGwei before formatting. With limit 21000 and 10 gwei, the
     * product is 210000.
     */
    private void refreshFee() {
        SharedPreferencesUtil.getInstance().putString("real_gas", realGas + "");
        double gasLimit = APP.getDouble(mGasLimit.toString());
        Double totalGasAccuracy2 = APP.getDouble(BalanceUtils.weiToGwei(String.valueOf(gasLimit * realGas)).toString());
        mTvGasCost.setText(decimalFormat.format(totalGasAccuracy2) + unit);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:

                // Retries the nonce lookup when the start-up one has not set mNonce yet.
                if (mNonce == null) {
                    getEthTransactionCount(FROM_ADDRESS, DefaultBlockParameterName.LATEST);
                }

                //校验收款地址
                if (mEtTransferAddress.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(mContext, R.string.str_load_wallet_by_observer_hint);
                    return;
                }
                if (!WalletUtils.isValidAddress(mEtTransferAddress.getText().toString().trim())) {
                    ToastUtil.showToast(mContext, getString(R.string.str_address_error));
                    return;
                }
                //校验转出数量
                if (mEtAmount.getText().toString().trim().length() == 0 || mEtAmount.getText().toString().trim().equals(".")) {
                    ToastUtil.showToast(mContext, R.string.str_eth_transfer_amount_can_not_zero);
                    return;
                }

                // Advanced mode sends the typed gas price and limit, so both must be filled; in
                // basic mode these fields are not checked.
                if (mAdvancedSwitch.isChecked()) {
                    if (mEtGasPrice.getText().toString().trim().length() == 0 || mEtGasPrice.getText().toString().trim().equals(".")) {
                        ToastUtil.showToast(mContext, getString(R.string.str_input_tips) + getString(R.string.str_etc_transfer_gas_price));
                        return;
                    }
                    if (mEtGasNum.getText().toString().trim().length() == 0 || mEtGasNum.getText().toString().trim().equals(".")) {
                        ToastUtil.showToast(mContext, getString(R.string.str_input_tips) + getString(R.string.str_etc_transfer_gas));
                        return;
                    }
                }
                //弹出确认框
                initTransferPop();
                customPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

                break;

            case R.id.imgClose:
                if (customPopWindow.isShowing()) {
                    customPopWindow.dissmiss();
                }
                break;

            case R.id.lly_back:
                setResult(RESULT_CANCELED, getIntent());
                finish();
                break;
            // With no cached password, the dialog collects one and sends only if it is non-empty.
            // Otherwise the cached value is decrypted and sent at once.
            case R.id.tvConfirm:
                //输入支付密码
                if (TextUtils.isEmpty(APP.psd)) {
                    inputPwdDialog.setOnInputDialogButtonClickListener(new InputPwdDialog.OnInputDialogButtonClickListener() {
                        @Override
                        public void onConfirm(String str) {
                            if (TextUtils.isEmpty(str)) {
                                ToastUtil.showToast(mContext, "Enter Password please");
                                return;
                            }
                            // The popup and dialog are closed right after send starts; the
                            // broadcast result arrives later on its worker thread.
                            send(str);
                            customPopWindow.dissmiss();
                            inputPwdDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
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

            default:
                break;
        }
    }

    /**
     * Fills the confirm popup from the advanced fields when the switch is on, or from mGasLimit
     * and realGas otherwise. The fee is weiToGwei(gasLimit) × gasPrice.
     */
    private void initTransferPop() {
        String gasLimit = mAdvancedSwitch.isChecked() ? mEtGasNum.getText().toString().trim() : mGasLimit + "";
        String gasPrice = mAdvancedSwitch.isChecked() ? mEtGasPrice.getText().toString().trim() : realGas + "";
        // Throws NumberFormatException if the chosen gas price text is not a decimal number;
        // onClick only rules out empty and ".".
        BigDecimal gasPriceBd = new BigDecimal(gasPrice);
        double fee = BalanceUtils.weiToGwei(gasLimit).multiply(gasPriceBd).doubleValue();
        String feeStr = decimalFormat.format(fee) + unit;

        popHolder.tvTransactionType.setText(R.string.str_transfer);
        popHolder.tvTransactionFrom.setText(FROM_ADDRESS);
        popHolder.tvTransactionTo.setText(mEtTransferAddress.getText().toString().trim());
        popHolder.tvTransactionFee.setText("≈ " + feeStr);
        popHolder.tvTransactionEstimate.setText(getString(R.string.str_gas, gasLimit, gasPrice));
        popHolder.tvTransactionOut.setText(mEtAmount.getText().toString().trim() + type);
    }

    private void send(String password) {
        // Builds the transaction from the form, decrypts the keystore with the password, and
        // signs. The signed hex goes to sendTransaction on a worker thread.
        String from = ETHWalletDaoUtils.getCurrent().getAddress();
        String to = mEtTransferAddress.getText().toString().trim();
        String amount = mEtAmount.getText().toString().trim();

        try {
            RawTransaction rawTransaction;
            // Fee cap for chain-id transactions: 1.3 × recommended price, rounded half-up to 6
            // places. 30 gwei gives 39.0 gwei.
            BigDecimal amountBD = BigDecimal.valueOf(1.3 * recommendedGasPrice.doubleValue()).setScale(6, BigDecimal.ROUND_HALF_UP);
            double maxFeePerGas = amountBD.doubleValue();
            L.d("maxFeePerGas: " + maxFeePerGas);
            if (TextUtils.isEmpty(contractAddress)) {
                // Here the arguments are chain id, nonce, gas limit, to, value, priority fee and
                // max fee. The chosen gas price (typed or realGas) fills the priority-fee slot,
                // and maxFeePerGas fills the max-fee slot.
                if(API.ISPOLYGON) {
                    if (mAdvancedSwitch.isChecked()) {
                        rawTransaction = RawTransaction.createEtherTransaction(API.getChainId(),
                                mNonce, new BigInteger(mEtGasNum.getText().toString().trim()), to, toWei(amount, decimal).toBigInteger(),
                                Convert.toWei(mEtGasPrice.getText().toString().trim(), Convert.Unit.GWEI).toBigInteger(),
                                Convert.toWei(maxFeePerGas + "", Convert.Unit.GWEI).toBigInteger());
                    } else {
                        rawTransaction = RawTransaction.createEtherTransaction(API.getChainId(),
                                mNonce, mGasLimit, to, toWei(amount, decimal).toBigInteger(), Convert.toWei(realGas + "", Convert.Unit.GWEI).toBigInteger(),
                                Convert.toWei(maxFeePerGas + "", Convert.Unit.GWEI).toBigInteger());
                    }
                }else {
                    // The single-price form takes nonce, gas price, gas limit, to and value. Here
                    // the amount is converted as ether (18 decimals), not with toWei and decimal.
                    if (mAdvancedSwitch.isChecked()) {
                        rawTransaction = RawTransaction.createEtherTransaction(mNonce, Convert.toWei(mEtGasPrice.getText().toString().trim(), Convert.Unit.GWEI).toBigInteger(),
                                new BigInteger(mEtGasNum.getText().toString().trim()), to, Convert.toWei(amount, Convert.Unit.ETHER).toBigInteger());
                    } else {
                        rawTransaction = RawTransaction.createEtherTransaction(mNonce, Convert.toWei(realGas + "", Convert.Unit.GWEI).toBigInteger(), mGasLimit, to,
                                Convert.toWei(amount, Convert.Unit.ETHER).toBigInteger());
                    }
                }
            } else {
                // Encodes transfer(address, uint256) with the amount scaled by 10^decimal. The
                // transaction then goes to contractAddress with zero native value.
                String contractData = FunctionEncoder.encode(
                        new Function(
                                "transfer",
                                Arrays.asList(new Address(to), new Uint256(toWei(amount, decimal).toBigInteger())),
                                Arrays.asList(new TypeReference<Type>() {
                                })));
                if(API.ISPOLYGON) {
                    if (mAdvancedSwitch.isChecked()) {
                        rawTransaction = RawTransaction.createTransaction(API.getChainId(), mNonce, new BigInteger(mEtGasNum.getText().toString().trim()),
                                contractAddress, BigInteger.ZERO, contractData, Convert.toWei(mEtGasPrice.getText().toString().trim(), Convert.Unit.GWEI).toBigInteger(),
                                Convert.toWei(maxFeePerGas + "", Convert.Unit.GWEI).toBigInteger());
                    } else {
                        rawTransaction = RawTransaction.createTransaction(API.getChainId(), mNonce, mGasLimit, contractAddress, BigInteger.ZERO
                                , contractData, Convert.toWei(realGas + "", Convert.Unit.GWEI).toBigInteger(),
                                Convert.toWei(maxFeePerGas + "", Convert.Unit.GWEI).toBigInteger());
                    }
                }else {
                    if (mAdvancedSwitch.isChecked()) {
                        rawTransaction = RawTransaction.createTransaction(mNonce, Convert.toWei(mEtGasPrice.getText().toString().trim(), Convert.Unit.GWEI).toBigInteger(),
                                new BigInteger(mEtGasNum.getText().toString().trim()), contractAddress, contractData);
                    } else {
                        rawTransaction = RawTransaction.createTransaction(mNonce, Convert.toWei(realGas + "", Convert.Unit.GWEI).toBigInteger(),
                                mGasLimit, contractAddress, contractData);
                    }
                }
            }
            // On chain-id transactions the gas price is left out of the log line, since those
            // carry the fee fields instead.
            L.d("send:Nonce: " + rawTransaction.getNonce() + "\n"
                    + (API.ISPOLYGON ? "" : ("gasPrice: " + rawTransaction.getGasPrice() + "\n"))
                    + "gasLimit: " + rawTransaction.getGasLimit() + "\nTo: " + rawTransaction.getTo() + "\nAmount: " + rawTransaction.getValue() +
                    "\nData: " + rawTransaction.getData());
            // Loads the keystore at the current wallet's path with the password; a wrong password
            // throws into the catch below.
            Credentials credentials =
                    ETHWalletDaoUtils.getFullWallet(getApplicationContext(), password, from, ETHWalletDaoUtils.getCurrent().getKeystorePath());
            // The wait dialog is shown before signing. sendTransaction dismisses it on every path,
            // and the catch below when signing throws.
            showDialog(getString(R.string.str_plz_wait));
                    // The chain id is passed when signing on both paths, so the signature is bound
                    // to API.getChainId().
                    byte[] signedMessage = TransactionEncoder.signMessage(rawTransaction, API.getChainId(), credentials);
            String hexValue = Numeric.toHexString(signedMessage);
            // The node is asked on a worker thread, so the screen does not wait on it.
            new Thread(() -> sendTransaction(hexValue, password)).start();

        } catch (final Exception e) {
            dismissDialog();
            L.d(e.getMessage());
            ToastUtil.showToast(mContext, e.getMessage() + "");
            APP.psd = "";
        }
    }


    /**
     * Builds a trial transaction for the typed address and asks the node for a gas estimate on a
     * worker thread. Nothing happens until the address is valid.
     */
    private void estimateGasLimit() {
        String to = mEtTransferAddress.getText().toString().trim();
        if (!WalletUtils.isValidAddress(to)) {
            return;
        }
        Transaction transaction;
        if (TextUtils.isEmpty(contractAddress)) {
            if(API.ISPOLYGON) {
                // Native-coin estimate with a fixed gas cap of 16777215 and zero value. mNonce may
                // still be null at this point.
                transaction = new Transaction(FROM_ADDRESS,
                        mNonce,
                        Convert.toWei(realGas + "", Convert.Unit.GWEI).toBigInteger(),
                        new BigInteger("16777215"),
                        to, BigInteger.ZERO,
                        null, null, null, null);
            }else {
                transaction = Transaction.createEtherTransaction(FROM_ADDRESS,
                        mNonce,
                        Convert.toWei(realGas + "", Convert.Unit.GWEI).toBigInteger(),
                        new BigInteger("16777215"),
                        to, BigInteger.ZERO);
            }
        } else {
            // The token estimate encodes a transfer of 0 to the recipient, so the result does not
            // depend on the typed amount.
            String data = FunctionEncoder.encode(
                    new Function(
                            "transfer",
                            Arrays.asList(new Address(to), new Uint256(BigInteger.ZERO)),
                            Arrays.asList(new TypeReference<Type>() {
                            })));
            if(API.ISPOLYGON) {
               // On this branch no gas price is sent with the token estimate.
               transaction = new Transaction(FROM_ADDRESS,
                        mNonce,
                        null,
                        new BigInteger("16777215"),
                        contractAddress, BigInteger.ZERO,
                        data, null, null, null);
            }else {
                transaction = new Transaction(FROM_ADDRESS,
                        mNonce,
                        Convert.toWei(realGas + "", Convert.Unit.GWEI).toBigInteger(),
                        new BigInteger("16777215"),
                        contractAddress, BigInteger.ZERO,
                        data);
            }
        }

        new Thread(() -> getEthEstimateGas(transaction)).start();


    }

    /**
     * 获取网络估算当前以太坊的gasPrice默认的Gas手续费
     */
    private void getEthGasPrice() {
        // Reads the node's gas price in wei and converts it to gwei. It then sets
        // recommendedGasPrice, scale and realGas and updates the price field and fee label.
        try {
            web3j = API.getWeb3j();
            BigInteger setGasPrice = web3j.ethGasPrice().sendAsync().get().getGasPrice();
            L.d("setGasPrice=" + setGasPrice);
            // Dismissed as soon as the price arrives, before any parsing, so the start-up dialog
            // closes on success as well as in the catch.
            dismissDialog();
            SharedPreferencesUtil.getInstance().putString("default_gas_price", setGasPrice.toString());
            // Division by 10^9 always terminates, so the unscaled BigDecimal.divide cannot throw.
            // 30000000000 wei gives 30 gwei.
            recommendedGasPrice = new BigDecimal(setGasPrice).divide(new BigDecimal("1000000000"));
            if (recommendedGasPrice.compareTo(new BigDecimal("1")) < 0) {
                recommendedGasPrice = new BigDecimal("1");
            }
            // Makes each seekbar step add 1% of the price squared in relative terms; with 30 gwei,
            // scale is 0.3.
            scale = recommendedGasPrice.doubleValue() / 100;
            SharedPreferencesUtil.getInstance().putString("recommend_gas_price", recommendedGasPrice.toString());
            L.d("recommendedGasPrice=" + recommendedGasPrice + "scale=" + scale);


            // Resets the selected price to the fresh recommendation, ignoring any earlier seekbar
            // position.
            realGas = recommendedGasPrice.doubleValue();
            BigInteger gasLimit = new BigInteger(mGasLimit + "");
            BigDecimal gasLimitBd = new BigDecimal(BalanceUtils.weiToGwei(String.valueOf(gasLimit.doubleValue())).toString());
            double totalGasAccuracy = gasLimitBd.multiply(recommendedGasPrice).doubleValue();
            // This runs on a worker thread; the views are set on the UI thread.
            runOnUiThread(() -> {
                mEtGasPrice.setText(String.valueOf(recommendedGasPrice));
                mTvGasCost.setText(decimalFormat.format(totalGasAccuracy) + unit);
            });

        } catch (Exception e) {
            dismissDialog();
        }

    }

    private void getEthTransactionCount(String address, DefaultBlockParameter parameter) {
        // Blocks until the node replies. Success stores the count in mNonce, a node error goes to
        // listener, and an exception leaves mNonce as it was.
        try {
            EthGetTransactionCount transactionCount = web3j.ethGetTransactionCount(address, parameter).sendAsync().get();
            if (transactionCount.getError() != null) {
                listener.onError(transactionCount.getError());
            } else {
                mNonce = transactionCount.getTransactionCount();
                L.d("setTransactionCount mTransactionCount:" + mNonce);
            }
        } catch (Exception e) {
        }
    }

    private void getEthEstimateGas(Transaction transaction) {
        // Blocks until the node answers. A success pads the estimate, stores it in mGasLimit, and
        // posts the new limit and fee to the UI.
        try {
            EthEstimateGas response = web3j.ethEstimateGas(transaction).sendAsync().get();
            if (response.getError() != null) {
                L.d("setEthEstimateGas  error:" + response.getError().getMessage());
                listener.onError(response.getError());
            } else {
                BigInteger gasLimit = response.getAmountUsed();
                // Token transfers with chain id get three times the estimate, and everything else
                // gets 1000 more. An estimate of 51000 becomes 153000 or 52000.
                if(!TextUtils.isEmpty(contractAddress) && API.ISPOLYGON) {
                    mGasLimit = gasLimit.multiply(new BigInteger("3"));
                }else {
                    mGasLimit = gasLimit.add(new BigInteger("1000"));
                }
                BigDecimal gasLimitBd = new BigDecimal(BalanceUtils.weiToGwei(String.valueOf(mGasLimit.doubleValue())).toString());
                // new BigDecimal(realGas) takes the exact binary value of the double, which can
                // carry long fractions before the ten-digit format trims them.
                double totalGasAccuracy = gasLimitBd.multiply(new BigDecimal(realGas)).doubleValue();
                String limit = String.valueOf(mGasLimit);
                // This runs on a worker thread; the views are set on the UI thread.
                runOnUiThread(() -> {
                    mEtGasNum.setText(limit);
                    mTvGasCost.setText(decimalFormat.format(totalGasAccuracy) + unit);
                });
                L.d("setEthEstimateGas  gasLimit:" + gasLimit);
            }
        } catch (Exception e) {
        }
    }

    private void sendTransaction(String hexValue, final String original) {
        // Broadcasts the signed hex and blocks for the reply. Errors are turned into toasts, and
        // success caches the password and leaves the screen.
        try {
            EthSendTransaction response = web3j.ethSendRawTransaction(hexValue).sendAsync().get();
            if (response.getError() != null) {
                dismissDialog();
                String error_message = response.getError().getMessage() + "";
                L.d(error_message);
                // The node already holds a transaction with this nonce, so the local nonce is
                // bumped by one for the next attempt.
                if (error_message.equals("already known")) {
                    if (mNonce != null) {
                        mNonce = mNonce.add(BigInteger.ONE);
                    }
                    ToastUtil.showToast(mContext, "The transaction is already contained , try later");
                    return;
                }
                // Refetches the count with PENDING, so the next nonce counts transactions still
                // waiting in the pool.
                if (error_message.equalsIgnoreCase("replacement transaction underpriced")) {
                    getEthTransactionCount(FROM_ADDRESS, DefaultBlockParameterName.PENDING);//通过pending模式来计算下一次交易中的交易数
                }
                listener.onError(response.getError());

            } else {

                // After a successful broadcast the password is cached encrypted, so later confirms
                // skip the dialog.
                APP.psd = AESUtils.encrypt(original);
                //记住转账时间
                ActivityLifeCycle.putLongValue(System.currentTimeMillis());
                dismissDialog();
                L.d("hash:" + response.getTransactionHash());

                // When fromBrowser is set, the activity returns result code 99999 with signHexValue
                // and error 0. Otherwise it opens the explorer page at <referNet>/tx/<hash> and
                // closes.
                // The answer came on the worker thread; the screens change on the UI thread.
                runOnUiThread(() -> {
                    if (fromBrowser) {
                        Intent intent = new Intent();
                        intent.putExtra("sign", signHexValue);
                        intent.putExtra("error", 0);//成功
                        setResult(99999, intent);
                        finish();
                    } else {
                        Uri uri = Uri.parse(API.getReferNet()).buildUpon()
                                .appendEncodedPath("tx")
                                .appendEncodedPath(response.getTransactionHash()).build();
                        Intent intent = new Intent(mContext, H5Activity.class);
                        intent.putExtra("url", uri.toString());
                        intent.putExtra("title", "Transaction");
                        startActivity(intent);
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            L.d(e.getMessage());
            dismissDialog();
        }
    }

    /**
     * Looks up the popup's views once and wires its two buttons to the given listener.
     */
    public static class ViewHolder {

        public View rootView;
        public ImageView imgClose;
        public TextView tvConfirm;
        public TextView tvTitle;
        public TextView tvTransactionType;
        public TextView tvTransactionFrom;
        public TextView tvTransactionTo;
        public TextView tvTransactionFee;
        public TextView tvTransactionEstimate;
        public TextView tvTransactionOut;

        public LinearLayout ll_pop_a;

        public ViewHolder(View rootView, View.OnClickListener listener) {

            this.rootView = rootView;
            // 绑定控件
            imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(listener);
            tvConfirm = (TextView) rootView.findViewById(R.id.tvConfirm);
            tvConfirm.setOnClickListener(listener);
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            tvTransactionType = (TextView) rootView.findViewById(R.id.tvTransactionType);
            tvTransactionFrom = (TextView) rootView.findViewById(R.id.tvTransactionFrom);
            tvTransactionTo = (TextView) rootView.findViewById(R.id.tvTransactionTo);
            tvTransactionFee = (TextView) rootView.findViewById(R.id.tvTransactionFee);
            tvTransactionEstimate = (TextView) rootView.findViewById(R.id.tvTransactionEstimate);
            tvTransactionOut = (TextView) rootView.findViewById(R.id.tvTransactionOut);
            ll_pop_a = (LinearLayout) rootView.findViewById(R.id.ll_pop_a);
        }
    }


    /**
     * Scales a decimal string by 10^decimal: "1.5" with 6 gives 1500000. Throws
     * NumberFormatException for text that is not a number.
     */
    private BigDecimal toWei(String ether, int decimal) {
        return new BigDecimal(ether).multiply(BigDecimal.TEN.pow(decimal));
    }

    @Override
    public void finish() {
        closeKeyboard(getCurrentFocus());
        super.finish();
    }
}
