/*
 * Lists all stored tokens in reverse storage order, with a switch on each row that flips the
 * token's selected flag in storage and posts RefreshSelectedTokenSuccessEvent so the home screen
 * reloads its token list. When a token is added elsewhere, an AddTokenSuccessEvent with a coin id
 * fetches that coin's details. loadTokensList then marks the matching stored token as selected and
 * fills in its image and price, while an event without an id just reloads the list. Searching and
 * custom entry open other screens.
 */
package com.base.nd.wallet.into;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.nd.R;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.adapter.TokenListAdapter;
import com.base.nd.wallet.dao.CoinBean;
import com.base.nd.wallet.dao.Token;
import com.base.nd.wallet.dao.TokenDaoUtils;
import com.base.nd.wallet.event.AddTokenSuccessEvent;
import com.base.nd.wallet.event.RefreshSelectedTokenSuccessEvent;
import com.base.nd.wallet.util.ApiManager;
import com.base.nd.wallet.util.OkHttpEngine;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineTokenActivity extends BaseActivity implements View.OnClickListener {

    public TextView mTvTitle;
    public LinearLayout mLlyBack;
    public ImageView mIvBtn;
    public RecyclerView mList;
    private LinearLayoutManager linearLayoutManager;
    private TokenListAdapter tokenListAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_token;
    }

    @Override
    public void initDatas() {
        loadTokensList();
        // The initial load posts only RefreshSelectedTokenSuccessEvent, which this class does not
        // subscribe to. Registration pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void configViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLlyBack = (LinearLayout) findViewById(R.id.lly_back);
        mIvBtn = (ImageView) findViewById(R.id.iv_btn);
        mList = (RecyclerView) findViewById(R.id.list);

        mTvTitle.setText(R.string.str_new_token);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mList.setLayoutManager(linearLayoutManager);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_transactions, null);
        ((TextView) emptyView.findViewById(R.id.tv_content)).setText(getString(R.string.str_search_token));
        tokenListAdapter = new TokenListAdapter(mContext, R.layout.item_token, 1);
        tokenListAdapter.addChildClickViewIds(R.id.switch_button);
        // Only switch_button is registered as a child view, so this handler sees no other child.
        tokenListAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            if (view.getId() == R.id.switch_button) {
                Token token = tokenListAdapter.getItem(position);
                Log.e("onSwtichButtonCLick", token.getSymbol() + "->" + !token.getSelected());
                // Flips the item's flag and stores it, so the next tap flips it back.
                token.setSelected(!token.getSelected());
                TokenDaoUtils.updateToken(token.getId(), token.getSelected());
                EventBus.getDefault().post(new RefreshSelectedTokenSuccessEvent());
            }
        }));
        tokenListAdapter.setEmptyView(emptyView);
        mList.setAdapter(tokenListAdapter);

        mIvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchTokenActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_diy).setOnClickListener(this);
    }

    /**
     * Runs on the UI thread because getCoinDetail's callback calls it. The list is rebuilt from
     * storage on each call.
     */
    public void loadTokensList() {
        runOnUiThread(() -> {
            List<Token> list = TokenDaoUtils.loadAll();
            // Reverses storage order for display.
            Collections.reverse(list);
            // Only the first stored token whose id matches the fetched coin gets that coin's small
            // image and USD price, is marked selected and is saved.
            if (coinBean != null) {
                for (Token token : list) {
                    if (coinBean.id.equals(token.get_id())) {
                        token.setImage(coinBean.image.small);
                        // Price is stored as text.
                        token.setPrice("" + coinBean.market_data.current_price.usd);
                        token.setSelected(true);
                        TokenDaoUtils.update(token);

                        break;
                    }
                }
            }
            tokenListAdapter.replaceData(list);

            EventBus.getDefault().post(new RefreshSelectedTokenSuccessEvent());     //首页token更新

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_back:
                finish();
                break;

            case R.id.tv_diy:
                startActivity(new Intent(mContext, CustomTokenActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AddTokenSuccessEvent event) {
        // An event without an id clears coinBean, so an earlier coin's details are not applied
        // again.
        if (event.id != null) {
            getCoinDetail(event.id);
        } else {
            coinBean = null;
            loadTokensList();
        }
    }

    /**
     * Stays set after use, so each later loadTokensList applies it again until it is replaced or
     * cleared.
     */
    private CoinBean coinBean;

    /**
     * Fetches one coin's details and parses them into CoinBean with Gson. A failed request or
     * parse error leaves coinBean unchanged and skips the reload.
     */
    private void getCoinDetail(String id) {
        new OkHttpEngine().get(API.getCoinUrl() + "/api/v3/coins/" + id, ApiManager.getParams().getCoinDetail(), new OkHttpEngine.OnListener() {
            @Override
            public void onSuccess(String result) {
                if (mContext == null) {
                    return;
                }
                try {
                    coinBean = new Gson().fromJson(result, CoinBean.class);
                    loadTokensList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
