/*
 * Runs Google Play in-app purchases through a single shared IabHelper and reports each step to a
 * game server and to the host's callback. InitGooglePay must run first, because it sets the
 * activity, callback and helper that every other method uses. buySth stores the order details in
 * shared fields, reports a click and launches the purchase flow. The host must forward
 * onActivityResult so the helper can deliver the outcome to the purchase listener. That listener
 * consumes the item and reports and verifies it. queryInventoryAsync verifies and consumes any
 * owned items listed in purs.
 */
package com.belrador.gg.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.mobile.fps.cmstrike.com.net.en.NDENAPI;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;
import com.quaveren.cmswat.baseapi.utils.L;
import com.belrador.gg.pay.util.IabHelper;
import com.belrador.gg.pay.util.IabResult;
import com.belrador.gg.pay.util.Inventory;
import com.belrador.gg.pay.util.Purchase;
import com.belrador.track.GTrack;

import java.util.List;

public class GooglePay {

	IabHelper mHelper;
	int request_googlepay;
	Activity act;
	GooglePayCallback callback;
	private static GooglePay instance;

	/**
	 * The instance is created on the first call and reused after that, so the state set by
	 * InitGooglePay lasts for later purchases.
	 */
	public static GooglePay getInstance() {
		if (instance == null) {
			instance = new GooglePay();
		}
		return instance;
	}

	/**
	 * Codes 0 to 7 are billing responses and the negative codes are helper errors; any other code
	 * gets the generic text. For example, 1 gives "User Canceled" and -1005 gives "User
	 * cancelled".
	 */
	String GetErrorMessage(IabResult result) {
		switch (result.getResponse()) {
			case 0:
				return "OK";
			case 1:
				return "User Canceled";
			case 2:
				return "Unknown";
			case 3:
				return "Billing Unavailable";
			case 4:
				return "Item unavailable";
			case 5:
				return "Developer Error";
			case 6:
				return "Error";
			case 7:
				return "Item Already Owned";

			case -1001:
				return "Remote exception during initialization";
			case -1002:
				return "Bad response received";
			case IabHelper.IABHELPER_VERIFICATION_FAILED:
				return "Purchase signature verification failed";
			case -1004:
				return "Send intent failed";
			case -1005:
				return "User cancelled";
			case -1006:
				return "Unknown purchase response";
			case -1007:
				return "Missing token";
			case IabHelper.IABHELPER_UNKNOWN_ERROR:
				return "Unknown error";
			case -1009:
				return "Subscriptions not available";
			case -1010:
				return "Invalid consumption attempt";
		}
		return "Unknown IAB Helper Error";
	}

	public void InitGooglePay(Activity act, String base64PublicKey, GooglePayCallback callback, List<String> purs) {

		// purs holds the SKUs that the inventory query checks for owned, unconsumed items.
		this.purs = purs;  //清单
		this.act = act;
		this.callback = callback;        //给变量赋值
		packname = this.act.getPackageName();  //把包名给变量
		mHelper = new IabHelper(act, base64PublicKey);  //创建对象
		mHelper.enableDebugLogging(true);  //设置打印输出
		logSth("Starting setup.");
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {  //设置监听
				public void onIabSetupFinished(IabResult result) {     //完成回调
					logSth("Setup finished.");
					if (!result.isSuccess()) {       //回调监听到没有成功
						// 产生错误在这里处理
						logSth("initGooglePayError" + result);
						// On failure the method returns here, so initGooglePaySucc is not called.
						GooglePay.this.callback.initGooglePayError(GetErrorMessage(result));
						return;    //结束方法
					}
					if (mHelper == null) {
						return;
					}   //都为空返回啥也不做
					logSth("Setup successful. Querying inventory.");
					if (GooglePay.this.callback != null) {
						GooglePay.this.callback.initGooglePaySucc();      //成功了回调
					}

				}
			});
		} catch (Exception e) {
			// If startSetup throws, the exception is only logged and neither callback method is
			// called.
			logSth(e.getMessage());
		}

	}

	/**
	 * Consuming the item lets the same SKU be bought again; the result goes to
	 * mConsumeFinishedListener, which only logs it.
	 */
	public void buySkuConsumeAsync(Purchase purchase) {
		//尝试消耗这个物品
		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	}
	/**
	 * These fields hold the current order. Each buySth overwrites them, and queryInventoryAsync
	 * overwrites uid and the ext fields. Background threads and listeners read them later, so a
	 * new order placed before the last one finishes changes what the earlier one reports.
	 */
	String temp_sku;
	String temp_uid;
	String temp_rolename;
	String temp_sid;
	private String temp_ext1;
	private String temp_ext2;
	private String temp_ext3;
	private String referenceId = "";
	String temp_price = "0";     //先给0
	public void buySth(String uid, String sku, String price, int requestcode, String role_name, String serverid,
	                   String ext1, String ext2, String ext3, String extrainfo) {   //下单接口
		try {
			this.temp_ext1 = ext1;
			this.temp_ext2 = ext2;
			this.temp_ext3 = ext3;

			temp_uid = uid;
			temp_sku = sku;
			temp_price = price;
			temp_rolename = role_name;
			temp_sid = serverid;     //各种赋值
			referenceId = extrainfo;

			// onActivityResult compares incoming request codes against this value to route the
			// purchase result to the helper.
			request_googlepay = requestcode;        //付款请求码

			if (mHelper != null && mHelper.subscriptionsSupported()) {       //这个返回是否可以买
				logSth("buy:" + sku + " price:" + price);
				// Status 0 records the click before the purchase UI opens, with no order id yet.
				http_buy(0, "", "");       //没有orderid，失败原因，状态： 0:点击事件  1:成功  -1:失败
				// The uid is passed as the purchase payload.
				pay_extrainfo = uid;          //用于透传
				mHelper.launchPurchaseFlow(act, sku, requestcode, mPurchaseFinishedListener, pay_extrainfo);        //接入到GP的付款界面
			} else {
				// This branch runs when there is no helper or subscriptionsSupported returns
				// false; it reports status -2 and notifies the callback.
				http_buy(-2, "", "Error checking for billing v3 support"); //状态： 0:点击事件  1:成功  -1:失败  -2错误检查
				callback.PayError("Error checking for billing v3 support");
				logSth("mHelper==null cannot buy");
				act.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(act, "Error checking for billing v3 support", Toast.LENGTH_SHORT).show();
					}
				});    //主要是这个对象没有设置成功

			}
		} catch (Exception e) {
			L.d(e.getMessage());
		}

	}

	/**
	 * Each call starts a new thread, which reads the temp fields when it runs, not when it is
	 * called. Failures are only printed.
	 */
	public void http_buy(final int paystatus, final String orderid, final String failreasion) { //状态： 0:点击事件  1:成功  -1:失败

		new Thread(new Runnable() {

			public void run() {
				try {
					NDENAPI.http_pay(act, SystemUtil.getGameid(act), temp_uid, temp_rolename, temp_sid, temp_sku, temp_price,
							orderid, failreasion, paystatus);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	/**
	 * The referenceId null check sends "" rather than null.
	 */
	public void http_verify(final String orderid, final String uid, final String packname, final String sku, final String googletoken) {
		new Thread(new Runnable() {

			public void run() {
				try {
					if (referenceId == null) {
						referenceId = "";
					}

					NDENAPI.http_devli(act, SystemUtil.getGameid(act), orderid, uid, packname, sku, googletoken, temp_ext1, temp_ext2, temp_ext3, referenceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A separate try lets tracking run even if the server call threw. If temp_price
				// cannot be parsed (for example "abc"), the tracking call is skipped without any
				// message.
				try {
					GTrack.getInstance().pay(sku, Double.parseDouble(temp_price), orderid);

				} catch (Exception e) {
				}
			}
		}).start();

	}


	List<String> purs;

	public void logSth(String str) {
		L.ug(str);
	}

	String packname = "";
	private String pay_extrainfo;   //支付透传


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logSth("GooglePayonActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return;

		// Results with any other request code are ignored and left for the host to handle.
		if (request_googlepay == requestCode) {

			// 通过处理活动结果检索信息
			mHelper.handleActivityResult(requestCode, resultCode, data);
			return;
		}
	}

	public void queryInventoryAsync(String uid, String ext1, String ext2, String ext3) {
		logSth("查询购买但是未消耗的物品");

		// Stores the uid and ext values that http_verify sends for recovered purchases; sku and
		// price keep their values from the last buySth.
		temp_uid = uid;

		temp_ext1 = ext1;
		temp_ext2 = ext2;
		temp_ext3 = ext3;
				mHelper.queryInventoryAsync(mGotInventoryListener);

	}

	// 事件查询 物品
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			try {
				logSth("Query inventory finished.");
				if (mHelper == null) return;

				// 是否存在任何问题?
				if (result.isFailure()) {
					logSth("Failed to query inventory: " + result);
					return;
				}
				//查询结束
				logSth("Query inventory was successful.");

				// 检查商品是否拥有，并立即消耗
				if (purs != null) {
					for (int i = 0; i < purs.size(); i++) {
						// A SKU the user does not own gives null and is skipped.
						Purchase purchase = inventory.getPurchase(purs.get(i));
						if (purchase != null && verifyDeveloperPayload(purchase)) {
							logSth("We have" + purs.get(i) + "Consuming it.");
							String orderId = purchase.getOrderId();
							String pName = purchase.getSku();
							//调用验证
							http_verify(orderId, temp_uid, packname, pName, purchase.getToken());

							try {
								// The consume uses the same listener as a normal purchase. The
								// one-second sleep spaces out the consumeAsync calls for
								// successive items.
								GooglePay.this.mHelper.consumeAsync(inventory.getPurchase(purs.get(i)), GooglePay.this.mConsumeFinishedListener);
								Thread.sleep(1000);
							} catch (Exception e) {
								// Marking the async operation as ended means a failed consume does
								// not stop later helper calls.
								mHelper.flagEndAsync();    //出错时把异步操作标记为结束

								e.printStackTrace();
							}
						}
					}
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Always returns true, so every owned purchase in purs is handled.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		// 不校验开发者载荷，始终通过
		return true;
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			try {
				if (mHelper == null) return;

				// On failure the method reports status -1 with the error text and calls PayError.
				if (result.isFailure()) {
					logSth("Error purchasing11: " + result.getMessage());
					http_buy(-1, "", GetErrorMessage(result));
					callback.PayError(GetErrorMessage(result));
					return;
				} else { //付款成功
					// The consume starts before the server reports. Those reports use the temp
					// fields set by the buySth call that launched this flow.
					buySkuConsumeAsync(purchase);
					logSth("Purchase successful.");

					String orderId = purchase.getOrderId();
					String pName = purchase.getSku();
					long pTime = purchase.getPurchaseTime();
					http_buy(1, orderId, "");
					//验证
					http_verify(orderId, temp_uid, packname, pName, purchase.getToken());
					callback.PaySuccess(orderId, pName, pTime, purchase, temp_price, temp_sid);
				}

			} catch (Exception e) {
				e.printStackTrace();
				L.d("商品消耗失败！！");
			}

		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs the outcome; the callback is not notified either way.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			logSth("Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (mHelper == null) return;

			if (result.isSuccess()) {
				logSth("Consumption successful. Provisioning.");
			} else {
				logSth("Error while consuming: " + result);
			}
			logSth("End consumption flow.");
		}
	};

}
