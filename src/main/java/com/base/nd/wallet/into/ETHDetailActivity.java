/*
 * Loads and lists the transaction history of one asset chosen by intent extras, and opens receive
 * and send screens from it. initDatas reads views that configViews assigns, so configViews must
 * run first. initDatas picks one of two POST requests by whether a contract address was given,
 * then builds the adapter and shows the refresh spinner. Each network callback parses the reply
 * into records and hands them to setAdapterData, which marks day boundaries on the UI thread and
 * may update decimal. The send button later forwards that decimal, so it depends on which records
 * have loaded.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.nd.R;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.adapter.ContractTradRecordAdapter;
import com.base.nd.wallet.dao.ContractTransactionsBean;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.util.ApiManager;
import com.base.nd.wallet.util.OkHttpEngine;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ETHDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvTitle;
    private LinearLayout mLlyBack;
    private RecyclerView mList;
    private LinearLayout mLlyRequest;
    private LinearLayout mLlySend;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Filled from the "type" and "contract_address" extras; type names the screen and is passed to
     * the adapter and to the detail and transfer screens.
     */
    public String type = "";
    public String contractAddress = "";
    private ContractTradRecordAdapter tradRecordAdapter;
    /**
     * Starts as the empty list made in configViews; the adapter's rows are later replaced via
     * replaceData, not through this field.
     */
    private List<ContractTransactionsBean.DocsBean> resultBeans;
    /**
     * Falls back to 18 when the "decimals" extra is absent, and is overwritten again by the first
     * loaded record's tokenDecimal when that is not blank.
     */
    private int decimal = 18;

    @Override
    public int getLayoutId() {
        return R.layout.activity_eth_detail;
    }

    @Override
    public void initDatas() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        contractAddress = intent.getStringExtra("contract_address");
        decimal = intent.getIntExtra("decimals", decimal);
        mTvTitle.setText(type.toUpperCase());
        // A null or empty contract address uses the general transactions request and reads
        // getPointDocs; any other value uses the contract request and reads getDocs.
        if (TextUtils.isEmpty(contractAddress)) {
            OkHttpEngine engine = new OkHttpEngine();
            engine.post(API.getEthNet() + "/api", ApiManager.getParams().getTransactions(), new OkHttpEngine.OnListener() {
                @Override
                public void onSuccess(String body) {
                    // Returns without touching views when mContext is null.
                    if (mContext == null) return;
                    List<ContractTransactionsBean.DocsBean> vTranList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Records are read only when "status" is "1"; any other status, or any
                        // parse exception, leaves vTranList empty.
                        if (jsonObject.getString("status").equals("1")) {
                            ContractTransactionsBean contractTransactionsBean = new Gson().fromJson(body, ContractTransactionsBean.class);
                            vTranList.addAll(contractTransactionsBean.getPointDocs());
                        }
                    } catch (Exception e) {
                    }
                    // An empty list is still passed on, so the rows are cleared and the adapter's
                    // empty view shows.
                    setAdapterData(vTranList);
                }

                @Override
                public void onFail() {
                    if (mContext == null) return;
                    runOnUiThread(() -> {
                        // A failed request turns off pull-to-refresh; nothing here stops the
                        // spinner started below.
                        mRefreshLayout.setEnabled(false);
                    });
                }
            });
        } else {
            OkHttpEngine engine = new OkHttpEngine();
            engine.post(API.getEthNet() + "/api", ApiManager.getParams().getTransactionsContract(contractAddress), new OkHttpEngine.OnListener() {
                @Override
                public void onSuccess(String body) {
                    if (mContext == null) return;
                    List<ContractTransactionsBean.DocsBean> vTranList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.getString("status").equals("1")) {
                            ContractTransactionsBean contractTransactionsBean = new Gson().fromJson(body, ContractTransactionsBean.class);
                            vTranList.addAll(contractTransactionsBean.getDocs());
                        }
                    } catch (Exception e) {
                    }
                    setAdapterData(vTranList);
                }

                @Override
                public void onFail() {
                    if (mContext == null) return;
                    runOnUiThread(() -> {
                        mRefreshLayout.setEnabled(false);
                    });
                }
            });
        }
        // Created with the still-empty resultBeans; the "eth_detail" argument is passed as given.
        tradRecordAdapter = new ContractTradRecordAdapter(this, R.layout.list_item_transaction, resultBeans, type, "eth_detail");
        // Inflated without a parent and given to the adapter as its no-data view.
        View emptyview = LayoutInflater.from(this).inflate(R.layout.layout_empty_transactions, null);
        ((TextView) emptyview.findViewById(R.id.tv_content)).setText(getString(R.string.no_transactions_yet));
        tradRecordAdapter.setEmptyView(emptyview);
        mList.setAdapter(tradRecordAdapter);
        // Stays spinning until setAdapterData calls setRefreshing(false).
        mRefreshLayout.setRefreshing(true);
        //recyclerView每项点击监听
        tradRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContractTransactionsBean.DocsBean docsBean = tradRecordAdapter.getItem(position);
            Intent i = new Intent(mContext, TransactionDetailActivity.class);
            // putExtra accepts the record only because DocsBean is Serializable or Parcelable.
            i.putExtra("transaction", docsBean);
            i.putExtra("type", type);
            i.putExtra("from", "eth_detail_activity");

            startActivity(i);
        });
    }

    /**
     * Flags each record that starts a new day so the adapter can group rows by date. It also takes
     * the token decimals from the first record, if it has them. It posts to the UI thread because the network
     * callback calls it.
     */
    private void setAdapterData(List<ContractTransactionsBean.DocsBean> vTranList) {
        runOnUiThread(() -> {
            // With no records, the list is handed on unchanged and decimal is not touched.
            if (vTranList.size() > 0) {
                vTranList.get(0).setFirst(true);
                if (!TextUtils.isEmpty(vTranList.get(0).tokenDecimal)) {
                    // Only the first record sets decimal. With an empty list or a blank
                    // tokenDecimal, it keeps the decimals the detail was opened with.
                    decimal = Integer.parseInt(vTranList.get(0).tokenDecimal);
                }
                // For records on days A, A, B: i=1 matches, so record 1 gets first=false and
                // record 0 last=true; i=2 differs, so record 2 gets first=true and record 1
                // last=false.
                if (vTranList.size() > 1) {
                    for (int i = 1; i < vTranList.size(); i++) {
                        ContractTransactionsBean.DocsBean bef = vTranList.get(i - 1);
                        ContractTransactionsBean.DocsBean cur = vTranList.get(i);
                        long beftimes = bef.getTimeStamp();
                        long curtimes = cur.getTimeStamp();
                        String befdays = ContractTradRecordAdapter.getDate(beftimes);
                        String curdays = ContractTradRecordAdapter.getDate(curtimes);
                        if (curdays.equals(befdays)) {
                            vTranList.get(i).setFirst(false);
                            vTranList.get(i - 1).setLast(true);
                        } else {
                            vTranList.get(i).setFirst(true);
                            vTranList.get(i - 1).setLast(false);
                        }
                    }
                }
            }
            // Replaces the adapter's rows with this list, so it works even though resultBeans was
            // never filled.
            tradRecordAdapter.replaceData(vTranList);
            mRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void configViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setOnClickListener(this);
        mLlyBack = (LinearLayout) findViewById(R.id.lly_back);
        mLlyBack.setOnClickListener(this);
        mLlyRequest = (LinearLayout) findViewById(R.id.lly_request);
        mLlyRequest.setOnClickListener(this);
        mLlySend = (LinearLayout) findViewById(R.id.lly_send);
        mLlySend.setOnClickListener(this);
        mList = (RecyclerView) findViewById(R.id.list);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mList.setLayoutManager(linearLayoutManager);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        resultBeans = new ArrayList<>();
        // Pulling down only hides the indicator; records are requested only from initDatas.
        mRefreshLayout.setOnRefreshListener(() -> mRefreshLayout.setRefreshing(false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_back:
                finish();
                break;
            case R.id.lly_request:
                //收款
                Intent intent = new Intent(mContext, GatheringQrCodeActivity.class);
                ETHWallet current = ETHWalletDaoUtils.getCurrent();
                // With no current wallet, the receive screen is not opened.
                if (current == null)
                    return;
                intent.putExtra("walletAddress", current.getAddress());
                intent.putExtra("walletIcon", current.getIcon());
                startActivity(intent);
                break;
            case R.id.lly_send:
                //转账
                Intent toTrans = new Intent(this, TransferActivity.class);
                toTrans.putExtra("scan_result", "");
                toTrans.putExtra("type", type);
                toTrans.putExtra("contract_address", contractAddress);
                // Sends the token's decimals: those the detail was opened with, or the first loaded record's.
                toTrans.putExtra("decimal", decimal);
                startActivity(toTrans);
                break;
        }
    }
}
