/*
 * Shows one transaction, passed as the parcelable "transaction" extra: sender, receiver, gas fee,
 * hash, time, block number and amount. The amount is red when isSent reports the sender address as
 * sent and green otherwise. Its text comes from the first contract operation when there is one, or
 * else from the token fields on the transaction, with the network unit and 18 decimals as
 * defaults. The button opens the transaction's explorer page in H5Activity.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.nd.R;
import com.base.nd.activity.H5Activity;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.dao.ContractTransactionsBean;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.util.BalanceUtils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TransactionDetailActivity extends BaseActivity implements View.OnClickListener {


    public static String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    private LinearLayout mLlyBack;
    private TextView mTvTitle;
    private TextView mTvAmount;

    private String type;
    private String from;
    private TextView mTvFromTitle;
    private TextView mTvFrom;
    private TextView mTvToTitle;
    private TextView mTvTo;
    private TextView mTvGasFeeTitle;
    private TextView mTvGasFee;
    private TextView mTvTxnHashTitle;
    private TextView mTvTxnHash;
    private TextView mTvTxnTimeTitle;
    private TextView mTvTxnTime;
    private TextView mTvBlockHashTitle;
    private TextView mTvBlockNumber;
    private Button mBtnMoreDetail;

    private ContractTransactionsBean.DocsBean transaction;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transations_detail;
    }

    @Override
    public void configViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mLlyBack = findViewById(R.id.lly_back);
        mTvAmount = findViewById(R.id.tv_amount);

        mTvFromTitle = findViewById(R.id.tv_from_title);
        mTvFrom = findViewById(R.id.tv_from);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvTo = findViewById(R.id.tv_to);
        mTvGasFeeTitle = findViewById(R.id.tv_gas_fee_title);
        mTvGasFee = findViewById(R.id.tv_gas_fee);
        mTvTxnHashTitle = findViewById(R.id.tv_txn_hash_title);
        mTvTxnHash = findViewById(R.id.tv_txn_hash);
        mTvTxnTimeTitle = findViewById(R.id.tv_txn_time_title);
        mTvTxnTime = findViewById(R.id.tv_txn_time);
        mTvBlockHashTitle = findViewById(R.id.tv_block_hash_title);
        mTvBlockNumber = findViewById(R.id.tv_block_number);
        mBtnMoreDetail = findViewById(R.id.btn_more_detail);

        mBtnMoreDetail.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_more_detail) {
            // The hash is appended unencoded after a "tx" segment, so the base address B gives
            // B/tx/<hash>.
            Uri uri = Uri.parse(API.getReferNet()).buildUpon()
                    .appendEncodedPath("tx").appendEncodedPath(transaction.hash).build();

            Intent intent = new Intent(mContext, H5Activity.class);
            intent.putExtra("url", uri.toString());
            intent.putExtra("title", "Transaction");
            startActivity(intent);
        }
    }

    /**
     * timeStamp is in seconds and is multiplied by 1000 to get milliseconds. It is formatted in
     * the device's default time zone, so 0 shows as "1970-01-01 00:00:00" only on a UTC device.
     * The English locale keeps the digits ASCII.
     */
    public static String getDate2(long timeStamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(timeStamp * 1000);
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_YMDHMS, Locale.ENGLISH);
        return format.format(calendar.getTime());
    }

    @Override
    public void initDatas() {

        // Everything below needs this extra to be present; without it the getFrom call right after
        // fails.
        transaction = getIntent().getParcelableExtra("transaction");
        type = getIntent().getStringExtra("type");
        from = getIntent().getStringExtra("from");

        // isSent, derived from the sender address, chooses both the color and the sign of the
        // amount.
        boolean isSent = ETHWalletDaoUtils.isSent(transaction.getFrom());
        // Gas values arrive as decimal strings; a non-numeric string throws here. Example: 21000
        // gas used at a price of 5000000000 gives a fee of 105000000000000 wei.
        BigInteger gasUsed = new BigInteger(transaction.getGasUsed());
        BigInteger gasPrice = new BigInteger(transaction.getGasPrice());

        BigInteger gasFee = gasUsed.multiply(gasPrice);

        mTvFrom.setText(transaction.getFrom());
        mTvTo.setText(transaction.getTo());

        // toPlainString keeps small fees out of scientific notation.
        mTvGasFee.setText(BalanceUtils.weiToEth(gasFee).toPlainString());
        mTvTxnHash.setText(transaction.hash);
        mTvTxnTime.setText(getDate2(transaction.getTimeStamp()));
        // Concatenating with an empty string turns the block number into text before it is shown.
        mTvBlockNumber.setText("" + transaction.getBlockNumber());

        mTvTitle.setText(getString(R.string.str_transaction_detail));

        String tokenValue = transaction.getValue();

        mTvAmount.setTextColor(ContextCompat.getColor(TransactionDetailActivity.this, isSent ? R.color.red : R.color.green));

        // An exact match on the string "0": a transfer of no native value is labelled as a
        // contract call, and its operations are not read.
        if (tokenValue.equals("0")) {
            mTvAmount.setText(getString(R.string.str_contract));
        } else {
            List<ContractTransactionsBean.Operations> opts = transaction.getOperations();
            // Only the first operation is shown; any further operations are ignored.
            if (opts != null && opts.size() > 0) {

                ContractTransactionsBean.Operations operation = opts.get(0);

                ContractTransactionsBean.ContractBean contract = operation.getContract();
                String symbol = contract.getSymbol();
                String value = operation.getValue();
                long decimals = contract.getDecimals();
                String amountText;
                // A zero-value token operation shows "0 SYMBOL" with no sign.
                if (value.equals("0")) {
                    amountText = "0 " + symbol;
                } else {
                    // The raw integer value is scaled by the contract's decimals, then prefixed
                    // with "-" when sent or "+" when received, e.g. "+12.5 SYMBOL".
                    amountText = (isSent ? "-" : "+") + BalanceUtils.getScaledValue(value, decimals) + " " + symbol;
                }
                mTvAmount.setText(amountText);
            } else {
                // Without operations, a missing token symbol falls back to the network unit, and
                // an empty or missing tokenDecimal falls back to 18; non-numeric decimals text
                // throws in parseLong.
                String symbol = transaction.tokenSymbol != null ? transaction.tokenSymbol : API.getUnit();
                String value = transaction.getValue();
                long decimals = !TextUtils.isEmpty(transaction.tokenDecimal) ? Long.parseLong(transaction.tokenDecimal) : 18;

                String amountText;
                if (value.equals("0")) {
                    amountText = getString(R.string.str_contract);
                } else {
                    amountText = (isSent ? "-" : "+") + BalanceUtils.getScaledValue(value, decimals) + " " + symbol;
                }

                mTvAmount.setText(amountText);

            }
        }

    }
}
