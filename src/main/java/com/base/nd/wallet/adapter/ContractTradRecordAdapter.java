/*
 * Renders transaction history rows. Each row's direction comes from ETHWalletDaoUtils.isSent on
 * the sender address. The amount comes from the first entry of operations when present, otherwise
 * from the item's own value with tokenDecimal or 18 decimals. A date header appears only on rows
 * flagged isFirst, and the divider is hidden on rows flagged isLast, so the builder of the list
 * must set those flags.
 */
package com.base.nd.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.base.nd.R;
import com.base.nd.util.APP;
import com.base.nd.wallet.dao.ContractTransactionsBean;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.util.BalanceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ContractTradRecordAdapter extends BaseQuickAdapter<ContractTransactionsBean.DocsBean, BaseViewHolder> {
    private final Context context;
    private final String type;
    private final String from;

    public ContractTradRecordAdapter(Context context, int layoutResId, List<ContractTransactionsBean.DocsBean> list, String type, String from) {
        super(layoutResId, list);
        this.context = context;
        this.type = type;
        this.from = from;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractTransactionsBean.DocsBean item) {

        // This one flag drives the title, the counterparty address, the icon, the amount colour
        // and the sign.
        boolean isSent = ETHWalletDaoUtils.isSent(item.getFrom());

        // Falls back to the constructor's type in upper case when the item has no token symbol.
        String element = item.tokenSymbol!=null?item.tokenSymbol:type.toUpperCase();

        helper.setText(R.id.tv_message_title, isSent ? R.string.sent : R.string.received);
        helper.setText(R.id.tv_receive, isSent ? item.getTo() : item.getFrom());
        // The error icon takes precedence over direction; later, the zero-value branch can replace
        // the icon only when isError is 0.
        if (item.isError == 1) {
            helper.setImageResource(R.id.type_icon, R.drawable.icon_error);
        } else if (isSent) {
            helper.setImageResource(R.id.type_icon, R.drawable.icon_sent);
        } else {
            helper.setImageResource(R.id.type_icon, R.drawable.icon_income);
        }
        helper.setTextColor(R.id.tv_value, context.getResources().getColor(isSent ? R.color.color_13_d43f3f : R.color.green));

        //显示逻辑先取operation，如果没有，再取item
        boolean hasOperations = item.getOperations() != null && item.getOperations().size() > 0;
        if (hasOperations) {
            ContractTransactionsBean.Operations operations = item.getOperations().get(0);
            ContractTransactionsBean.ContractBean contractBean = operations.getContract();
            String tokenName = contractBean.getSymbol();
            String value = operations.getValue();
            long decimals =contractBean.getDecimals();
            // The raw string is compared, so only exactly "0" shows an unsigned zero; any other
            // value gets a sign and is scaled by the contract's decimals.
            if (value.equals("0")) {
                helper.setText(R.id.tv_value, "0 " + tokenName);
            } else {
                helper.setText(R.id.tv_value, (isSent ? "-" : "+") + BalanceUtils.getScaledValue(value, decimals) + " " + tokenName);
            }
        } else {
            String value = item.getValue();
            // An empty tokenDecimal defaults to 18; a non-numeric one makes Long.parseLong throw
            // NumberFormatException.
            long decimals = TextUtils.isEmpty(item.tokenDecimal)? 18 : Long.parseLong(item.tokenDecimal);
            // A zero-value transaction with no operations is labelled as a contract call with an
            // empty amount.
            if(value.equals("0")){
                helper.setText(R.id.tv_message_title, R.string.str_contract);
                if(item.isError == 0){
                    helper.setImageResource(R.id.type_icon, R.drawable.icon_contact);
                }

                helper.setText(R.id.tv_value, "");
            } else {
                helper.setText(R.id.tv_value, (isSent? "-": "+") + BalanceUtils.getScaledValue(value, decimals)+  " " + element);
            }
        }

        if(item.isFirst()){

            // setGone(false) shows the view and setGone(true) hides it, so only the first row of a
            // group shows the date.
            helper.setGone(R.id.lly_time, false);
            helper.setText(R.id.tv_create_time, getDate(item.getTimeStamp()));

        } else {

            helper.setGone(R.id.lly_time, true);
        }

        if(item.isLast()){
            helper.setGone(R.id.line, false);
        } else {
            helper.setGone(R.id.line, true);
        }

    }


    /**
     * The timestamp is in seconds; the 1000L factor keeps the multiplication in long, so 86400
     * becomes 86,400,000 ms, one day after the epoch. Formatting uses the device's long date
     * format, not Locale.ENGLISH.
     */
    public static String getDate(long timestamp) {
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTimeInMillis(timestamp * 1000L);
        return DateFormat.getLongDateFormat(APP.getsInstance()).format(c.getTime());
    }

}
