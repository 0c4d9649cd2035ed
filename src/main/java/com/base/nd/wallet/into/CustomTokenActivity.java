/*
 * Form for adding a custom token by contract address, symbol and decimals. onSave validates the
 * three fields and builds a Token whose id and address are the lower-cased contract address.
 * insertToken saves it unless a stored token has the same address, and posts an
 * AddTokenSuccessEvent. Every exit goes through finish, which hides the keyboard first.
 */
package com.base.nd.wallet.into;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.wallet.API;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.dao.Token;
import com.base.nd.wallet.dao.TokenDaoUtils;
import com.base.nd.wallet.event.AddTokenSuccessEvent;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.web3j.crypto.WalletUtils;

public class CustomTokenActivity extends BaseActivity {

    public TextView mTvTitle;

    private EditText et_adr;
    private EditText et_sym;
    private EditText et_digt;

    @Override
    public void configViews() {
        mTvTitle=findViewById(R.id.tv_title);
        et_adr=findViewById(R.id.et_adr);
        et_sym=findViewById(R.id.et_sym);
        et_digt=findViewById(R.id.et_digt);
    }

    @Override
    public void initDatas() {
        mTvTitle.setText(R.string.diy_token);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_token;
    }

    public void onSave(View button){
        // Lower-cased before checking and storing, so "0xAB12" is stored as "0xab12" and
        // duplicates match whatever case was typed.
        String adr=et_adr.getText().toString().trim().toLowerCase();
        if(adr.length()==0||!WalletUtils.isValidAddress(adr)){
            ToastUtil.showToast(mContext,getString(R.string.str_input_tips)+getString(R.string.token_adr));
            return;
        }

        if(et_sym.getText().toString().trim().length()==0){
            ToastUtil.showToast(mContext,getString(R.string.str_input_tips)+getString(R.string.token_sym));
            return;
        }
        if(et_digt.getText().toString().trim().length()==0){
            ToastUtil.showToast(mContext,getString(R.string.str_input_tips)+getString(R.string.token_digt));
            return;
        }

        Token token = new Token();
        token.set_id(adr);
        token.setAddress(adr);
        token.setDecimals(Integer.valueOf(et_digt.getText().toString()));
        // The symbol field fills both name and symbol.
        token.setName(et_sym.getText().toString().trim());
        token.setSymbol(et_sym.getText().toString().trim());
        token.setNet_type(API.getUnit());
        insertToken(token);
    }

    /**
     * Linear scan for an exact address match. Tokens built in onSave always have id equal to
     * address, so a match here only shows the duplicate toast. For other ids, a stored token still
     * keyed by its address takes the new id and an event with that id is posted.
     */
    private void insertToken(Token token) {
        List<Token> tokens = TokenDaoUtils.loadAll();
        boolean exists = false;
        for (int i = 0; i < tokens.size(); i++) {

            Token tokenInTable = tokens.get(i);
            if (tokenInTable.getAddress().equals(token.getAddress())) {
                exists = true;
                if (token.get_id().equals(token.getAddress())) {
                    //逻辑中需要新行的token的id是合约地址，所以当新的token合约地址一样，则以旧的id为准
                } else {
                    if (tokenInTable.get_id().equals(tokenInTable.getAddress())) {
                        tokenInTable.set_id(token.get_id());
                        EventBus.getDefault().post(new AddTokenSuccessEvent(token.get_id()));
                    }

                }
                break;
            }
        }
        if (exists) {
            ToastUtil.showToast(mContext, getString(R.string.str_token_collection_fail_because_same));
        } else {
            // A new token is marked selected, stored and announced, then the screen closes.
            token.setSelected(true);
            TokenDaoUtils.insertToken(token);
            ToastUtil.showToast(mContext, getString(R.string.str_token_collection_success));
            EventBus.getDefault().post(new AddTokenSuccessEvent());
            finish();
        }

    }
    public void onFinish(View view){
        finish();
    }

    @Override
    public void finish() {
        closeKeyboard(getCurrentFocus());
        super.finish();
    }
}
