package com.belrador.track;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

/**
 * 谷歌分析用的工具类
 */
public class GTrack {
	
	private Tracker mTracker;
    private static GTrack instance;


	public GTrack(){}

    public static GTrack getInstance() {
        if (instance == null)
            instance = new GTrack();

        return instance;
    }
	public Tracker getDefaultTracker(Context context, String GTrackid) {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			mTracker = analytics.newTracker(GTrackid);
			mTracker.enableAdvertisingIdCollection(true);
		}
		return mTracker;
	}

	public void onUserSignIn(String gameid) {
		mTracker.set("&uid", gameid);
		mTracker.send(new HitBuilders.EventBuilder().setCategory("UX")
				.setAction("User Sign In").build());
	}
	
	/**
	 * 交易
	 * @param productId 产品ID
	 * @param price 价格
	 * @param transactionId 订单ID
	 */
	public void pay(String productId, double price ,String transactionId ) {
		// Specify product details in the Product builder
		Product product = new Product().setId(productId).setPrice(price)
				.setQuantity(1);

		// Specify transaction information in the ProductAction builder
		ProductAction productAction = new ProductAction(
				ProductAction.ACTION_PURCHASE).setTransactionId(
				transactionId);

		// Complete purchase by building a screen view hit and sending it to Google
		// Analytics.
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
			.addProduct(product).setProductAction(productAction);
		mTracker.setScreenName("transaction");
		mTracker.send(builder.build());

	}

}
