/*
 * Shows the transaction history in a pull-to-refresh list. Each load sends two POST requests to
 * the same endpoint, one built from getTransactions() and one from getTransactionsContract("").
 * Both add their records to the shared docs list. Once both callbacks have arrived, whether they
 * succeeded or failed, replaceData sorts the list, marks where each date group starts and ends,
 * and hands it to the adapter on the UI thread. A load starts from initDatas, from a swipe, or
 * from a network-change or current-wallet EventBus event; the EventBus registration made in
 * initDatas lasts until onDestroy.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.nd.R;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseFragment;
import com.base.nd.wallet.adapter.ContractTradRecordAdapter;
import com.base.nd.wallet.dao.ContractTransactionsBean;
import com.base.nd.wallet.event.NetWorkChangeMessage;
import com.base.nd.wallet.event.SetCurrentEvent;
import com.base.nd.wallet.util.ApiManager;
import com.base.nd.wallet.util.OkHttpEngine;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TransactionsFragment extends BaseFragment {

    private TextView mTvTitle;
    private RecyclerView mList;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mRefreshLayout;

    private ContractTradRecordAdapter tradRecordAdapter;
    /**
     * Counts the callbacks of the current load that have finished; the one that brings it to 2
     * renders the list.
     */
    private int dataCount = 0;
    /**
     * Holds the records of the current load only; each load swaps in a fresh list, and that
     * identity check is how stale callbacks are recognised.
     */
    private List<ContractTransactionsBean.DocsBean> docs = new ArrayList<>();

    @Override
    public void configViews() {
        mTvTitle = getParentView().findViewById(R.id.tv_title);
        mList = getParentView().findViewById(R.id.list);
        mRefreshLayout = getParentView().findViewById(R.id.refresh_layout);
        getParentView().findViewById(R.id.lly_back).setVisibility(View.GONE);
    }

    @Override
    public void initDatas() {
        mTvTitle.setText(getString(R.string.str_mine_trade_record));
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mList.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list; the same "trans_fragment" tag is sent to the
        // detail screen as the "from" extra.
        tradRecordAdapter = new ContractTradRecordAdapter(getActivity(), R.layout.list_item_transaction, new ArrayList<>(), API.getUnit(), "trans_fragment");
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_transactions, null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText(getString(R.string.no_transactions_yet));
        mList.setAdapter(tradRecordAdapter);
        // The spinner is shown before the first load and is cleared only at the end of
        // replaceData.
        mRefreshLayout.setRefreshing(true);
        tradRecordAdapter.setEmptyView(emptyView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // A tap passes the whole record to TransactionDetailActivity under "transaction", so
        // DocsBean must stay storable as an intent extra.
        tradRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContractTransactionsBean.DocsBean docsBean = tradRecordAdapter.getItem(position);
            Intent intent = new Intent(mContext, TransactionDetailActivity.class);
            intent.putExtra("transaction", docsBean);
            intent.putExtra("from", "trans_fragment");
            startActivity(intent);
        });

        // Registration makes the two Event handlers below receive events on the main thread; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_transations;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts a new load, dropping both the counter and the records of any earlier load that is
     * still in flight.
     */
    private void loadData() {
        dataCount = 0;
        docs = new ArrayList<>();
        // A callback of an earlier load, whose list is no longer docs, is dropped.
        final List<ContractTransactionsBean.DocsBean> loadDocs = docs;
        new OkHttpEngine().post(API.getEthNet() + "/api", ApiManager.getParams().getTransactions(), new OkHttpEngine.OnListener() {
            @Override
            public void onSuccess(String result) {
                // Stops when activity is null, because replaceData needs it to post to the UI
                // thread, and also when this callback belongs to an older load.
                if (activity == null || loadDocs != docs) return;
                // The counter goes up before parsing, so a bad body still counts as one of the two
                // replies.
                dataCount++;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only replies whose status is "1" add records; any other status, or any parse
                    // exception, adds nothing but still counts.
                    if (jsonObject.getString("status").equals("1")) {
                        Gson gson = new Gson();
                        ContractTransactionsBean transactionBean = gson.fromJson(result, ContractTransactionsBean.class);
                        docs.addAll(transactionBean.getDocs());
                    }

                } catch (Exception e) {
                }

                // Whichever callback comes second renders the list. For example, if the first
                // fails (count 1) and the second succeeds (count 2), only the second reply's
                // records are shown.
                if (dataCount == 2) {
                    replaceData();
                }
            }

            @Override
            public void onFail() {
                if (activity == null || loadDocs != docs) return;
                dataCount++;
                if (dataCount == 2) {
                    replaceData();
                }
            }

        });

        // This second request, for contract transactions, is handled exactly like the first and
        // shares the same counter and list.
        new OkHttpEngine().post(API.getEthNet() + "/api", ApiManager.getParams().getTransactionsContract(""), new OkHttpEngine.OnListener() {
            @Override
            public void onSuccess(String result) {
                if (activity == null || loadDocs != docs) return;
                dataCount++;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {
                        Gson gson = new Gson();
                        ContractTransactionsBean transactionBean = gson.fromJson(result, ContractTransactionsBean.class);
                        docs.addAll(transactionBean.getDocs());
                    }

                } catch (Exception e) {
                }

                if (dataCount == 2) {
                    replaceData();
                }
            }

            @Override
            public void onFail() {
                if (activity == null || loadDocs != docs) return;
                dataCount++;
                if (dataCount == 2) {
                    replaceData();
                }
            }

        });
    }


    /**
     * Runs on the UI thread. It sorts newest first, sets the first and last flags that the adapter
     * reads, then replaces the adapter data and stops the spinner.
     */
    private void replaceData() {
        activity.runOnUiThread(() -> {
            if (docs.size() > 0) {
                Collections.sort(docs, new TimeStampComparator(TransactionsFragment.this));
                // The newest record always opens a date group.
                docs.get(0).setFirst(true);

                if (docs.size() > 1) {
                    // Each adjacent pair is compared by the day string from
                    // ContractTradRecordAdapter.getDate. For dates A, A, B: at i=1 the dates
                    // match, so doc1 first=false and doc0 last=true; at i=2 they differ, so doc2
                    // first=true and doc1 last=false.
                    for (int i = 1; i < docs.size(); i++) {
                        ContractTransactionsBean.DocsBean docsBean_Left = docs.get(i - 1);
                        ContractTransactionsBean.DocsBean docsBean_Right = docs.get(i);
                        long timeStamp_Left = docsBean_Left.getTimeStamp();
                        long timeStamp_Right = docsBean_Right.getTimeStamp();
                        String Date_Left = ContractTradRecordAdapter.getDate(timeStamp_Left);
                        String Date_Right = ContractTradRecordAdapter.getDate(timeStamp_Right);
                        if (Date_Right.equals(Date_Left)) {
                            docs.get(i).setFirst(false);
                            docs.get(i - 1).setLast(true);
                        } else {
                            docs.get(i).setFirst(true);
                            docs.get(i - 1).setLast(false);
                        }
                    }
                }
            }


            // An empty list still reaches the adapter here, which then shows the empty view set up
            // in initDatas.
            tradRecordAdapter.replaceData(docs);
            mRefreshLayout.setRefreshing(false);
        });
    }


    /**
     * A network change restarts the load and shows the spinner until both replies are in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NetWorkChangeMessage message) {
        mRefreshLayout.setRefreshing(true);
        loadData();
    }

    /**
     * Switching the current wallet, which WalletDetailActivity posts as SetCurrentEvent, reloads
     * the list the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SetCurrentEvent currentEvent) {
        mRefreshLayout.setRefreshing(true);
        loadData();
    }
}
