/*
 * Lets the user pick a coin from the locally stored list and save it as a token for the current
 * network. initDatas keeps only coins whose platforms JSON has a non-empty entry under the current
 * platform key, sets each coin's address from that entry, and stores them in ogTokens. Typing or
 * pressing the search button filters ogTokens by symbol into the adapter. Tapping a row builds a
 * Token and hands it to insertToken, which either updates or inserts it and posts
 * AddTokenSuccessEvent. initDatas fills the adapter created in configViews, so configViews must
 * run first.
 */
package com.base.nd.wallet.into;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.nd.R;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.adapter.BNBTokenListAdapter;
import com.base.nd.wallet.dao.CoinsAll;
import com.base.nd.wallet.dao.CoinsAllDaoUtils;
import com.base.nd.wallet.dao.Token;
import com.base.nd.wallet.dao.TokenDaoUtils;
import com.base.nd.wallet.event.AddTokenSuccessEvent;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SearchTokenActivity extends BaseActivity {

    public TextView mTvTitle;
    public LinearLayout mLlyBack;
    public RelativeLayout mRlSearch;
    private SwipeRefreshLayout mSwipeRefresh;
    public EditText mEtSearch;
    public ImageView mIvBtn;
    public LinearLayout mRlBtn;
    public RecyclerView mList;

    private LinearLayoutManager linearLayoutManager;
    private BNBTokenListAdapter tokenListAdapter;

    /**
     * Full set of coins usable on the current platform; searches always filter from this list, not
     * from what the adapter shows, so clearing the box brings every coin back.
     */
    private List<CoinsAll> ogTokens = new ArrayList<>();

    @Override
    public void initDatas() {


        List<CoinsAll> coins = CoinsAllDaoUtils.loadBNB();

        String xplatform = API.getPlatform();

        if (coins != null) {

            // An exception anywhere in the loop skips replaceData, so the screen shows the empty
            // view while ogTokens keeps the coins added before the failure.
            try {
                for (CoinsAll t : coins) {

                    JSONObject jPlatforms = null;
                    String sXPlatform = "";
                    try {
                        jPlatforms = new JSONObject(t.platforms);
                    } catch (Exception e) {
                        // A coin whose platforms text is not valid JSON is skipped instead of
                        // ending the whole load.
                        continue;
                    }

                    sXPlatform = jPlatforms.optString(xplatform);

                    if (TextUtils.isEmpty(sXPlatform)) {
                        continue;
                    }

                    // A value such as "0xAbC…" is used as the address as it stands; other values
                    // are also used as they stand, except for the coin "matic-network", which gets
                    // the fixed address below.
                    if (sXPlatform.toLowerCase().startsWith("0x")) {
                        t.address = sXPlatform;
                    } else {

                        if (t.id.equals("matic-network")) {
                            t.address = "0x0000000000000000000000000000000000001010";
                        } else {
                            t.address = sXPlatform;

                        }
                    }

                    ogTokens.add(t);

                }

                // A new list is handed to the adapter so the adapter never receives ogTokens
                // itself.
                List<CoinsAll> listed = new ArrayList<>();
                listed.addAll(ogTokens);
                tokenListAdapter.replaceData(listed);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void configViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mLlyBack = findViewById(R.id.lly_back);
        mRlSearch = findViewById(R.id.rl_search);
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        mEtSearch = findViewById(R.id.et_search);
        mIvBtn = findViewById(R.id.iv_btn);
        mRlBtn = findViewById(R.id.rl_btn);

        mTvTitle.setText(R.string.str_new_token);

        mList = findViewById(R.id.list);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mList.setLayoutManager(linearLayoutManager);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_transactions, null);
        TextView tvEmptyContent = emptyView.findViewById(R.id.tv_content);
        tvEmptyContent.setText(getString(R.string.str_search_token));

        tokenListAdapter = new BNBTokenListAdapter(mContext, R.layout.item_token, 2);
        tokenListAdapter.setEmptyView(emptyView);
        mList.setAdapter(tokenListAdapter);

        mIvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(mEtSearch.getText().toString());
            }
        });

        mRlSearch.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.GONE);
        mEtSearch.requestFocus();

        // Decimals are fixed at 18 for every coin, and the coin id becomes the token id.
        tokenListAdapter.setOnItemClickListener((a, v, p) -> {
            CoinsAll bnbToken = tokenListAdapter.getItem(p);
            Token token = new Token();
            token.set_id((bnbToken.id));
            token.setAddress((bnbToken.address));
            token.setDecimals(18);
            token.setName((bnbToken.name));
            token.setSymbol((bnbToken.symbol));
            token.setNet_type(API.getUnit());

            insertToken(token);

        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters again; an empty box matches every coin, because any string
                // contains "".
                requestData(s.toString());
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only stops the refresh indicator; no data is reloaded.
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * A token counts as already saved when its address equals a stored address exactly, so "0xAB"
     * and "0xab" are treated as different. Only a new token is marked selected, inserted and
     * followed by closing the screen; a duplicate leaves the screen open.
     */
    private void insertToken(Token token) {
        List<Token> tokens = TokenDaoUtils.loadAll();
        boolean isExist = false;
        for (int i = 0; i < tokens.size(); i++) {
            if (tokens.get(i).getAddress().equals(token.getAddress())) {

                // Upgrades a stored row whose id is just its address. Example: a row with id
                // "0xabc" and address "0xabc" meets a new token with id "binancecoin"; the row's
                // id becomes "binancecoin" and listeners are told.
                if (!token.get_id().equals(token.getAddress()) && tokens.get(i).get_id().equals(tokens.get(i).getAddress())) {

                    tokens.get(i).set_id((token.get_id()));
                    TokenDaoUtils.update(tokens.get(i));
                    EventBus.getDefault().post(new AddTokenSuccessEvent(token.get_id()));
                }
                isExist = true;
                break;
            }
        }

        // Even after the id upgrade above, the user sees the already-exists message.
        if (isExist) {
            ToastUtil.showToast(mContext, getString(R.string.str_token_collection_fail_because_same));
        } else {
            token.setSelected(true);
            TokenDaoUtils.insertToken(token);
            ToastUtil.showToast(mContext, getString(R.string.str_token_collection_success));

            EventBus.getDefault().post(new AddTokenSuccessEvent(token.get_id()));
            finish();
        }
    }

    /**
     * Case-insensitive substring match on the symbol, run on the UI thread because it replaces the
     * adapter data. Example: key "bn" matches "BNB".
     */
    private void requestData(String key) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ogTokens != null) {
                    List<CoinsAll> matches = new ArrayList<>();
                    for (CoinsAll o : ogTokens) {
                        if (o.symbol.toLowerCase().contains(key.toLowerCase())) {
                            matches.add(o);
                        }
                    }

                    tokenListAdapter.replaceData(matches);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_token;
    }

    @Override
    public void finish() {
        // The focused view, normally the search box, is passed to closeKeyboard before every exit,
        // including the one after a successful insert.
        closeKeyboard(getCurrentFocus());
        super.finish();
    }
}
