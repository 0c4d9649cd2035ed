/*
 * Shows a wallet address with its icon and a receive QR code, and lets the user copy or share the
 * address. initDatas reads the "walletAddress" and "walletIcon" extras, which ETHDetailActivity
 * supplies, and draws a 230-pixel QR of the plain address. Each edit to the amount field redraws
 * it at 270 pixels from the address, "?value:" and the trimmed amount. Both drawings go through
 * loadImage, which hands the bitmap to Glide. configViews must run before initDatas, since
 * initDatas writes into the views configViews looks up.
 */
package com.base.nd.wallet.into;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.wallet.BaseActivity;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.util.ZXingUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class GatheringQrCodeActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout mRlBtn;
    private CircleImageView mCivWalletLogo;
    private TextView mTvWalletAddress;
    private EditText mEtGatheringMoney;
    private ImageView mIvGatheringQrcode;
    private String walletAddress;
    private int walletIcon;
    private TextView mBtnCopyAddress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gathering_qrcode;
    }

    @Override
    public void initDatas() {
        walletAddress = getIntent().getStringExtra("walletAddress");
        // Defaults to 1 when the extra is absent; getIcon turns the stored number into a drawable
        // resource id.
        walletIcon = getIntent().getIntExtra("walletIcon", 1);
        mTvWalletAddress.setText(walletAddress);
        mCivWalletLogo.setImageResource(ETHWalletDaoUtils.getIcon(walletIcon));
        initAddressQRCode();
    }

    private void initAddressQRCode() {

        Bitmap bitmap = ZXingUtils.createQRImage(walletAddress, 230, 230, false);
        loadImage(mIvGatheringQrcode, bitmap, -1);
    }

    /**
     * Skips the load when the ImageView is null or its Activity is finishing. An errorResId of -1
     * means no placeholder, and both callers pass -1. Returning false from both listener callbacks
     * lets Glide set the image itself.
     */
    private static void loadImage(ImageView imageView, Object url, int errorResId) {
        /**
         * 先判断Activity是否存活
         */
        if (imageView == null) return;
        Context context = imageView.getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;


        RequestOptions options = new RequestOptions().centerCrop();
        if (errorResId != -1) {
            options.placeholder(errorResId);
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void configViews() {
        mRlBtn = (LinearLayout) findViewById(R.id.rl_btn);
        mCivWalletLogo = (CircleImageView) findViewById(R.id.civ_wallet_logo);
        mTvWalletAddress = (TextView) findViewById(R.id.tv_wallet_address);
        mEtGatheringMoney = (EditText) findViewById(R.id.et_gathering_money);
        mIvGatheringQrcode = (ImageView) findViewById(R.id.iv_gathering_qrcode);
        mBtnCopyAddress = (TextView) findViewById(R.id.btn_copy_address);

        mBtnCopyAddress.setOnClickListener(this);

        mRlBtn.setOnClickListener(this);
        mEtGatheringMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than the Editable argument; an empty field still redraws,
                // giving the address followed by "?value:" with nothing after it.
                String amountStr = mEtGatheringMoney.getText().toString().trim();

                // For amount "0.5" the encoded text is the address plus "?value:0.5".
                Bitmap bitmap = ZXingUtils.createQRImage(walletAddress + "?value:" + amountStr, 270, 270, true);
                loadImage(mIvGatheringQrcode, bitmap, -1);
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lly_back:
                finish();
                break;
            case R.id.rl_btn:
                share();
                break;

            case R.id.btn_copy_address:
                copyWalletAddress();
                break;
        }
    }

    private void copyWalletAddress() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            // The address is copied only when the clipboard service exists, but the toast and
            // button text below change either way.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", walletAddress));
        }
        ToastUtil.showToast(mContext, R.string.str_gathering_qrcode_copy_success);
        // The button keeps the success text after the copy.
        mBtnCopyAddress.setText(R.string.str_gathering_qrcode_copy_success);
    }


    private void share() {
        // Shares only the address as plain text; any amount typed above is left out.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, walletAddress);
        startActivity(Intent.createChooser(shareIntent, "WalletAddress"));

    }
}
