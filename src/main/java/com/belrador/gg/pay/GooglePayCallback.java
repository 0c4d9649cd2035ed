/*
 * Interface the host implements to receive purchase results and setup success or failure from
 * GooglePay.
 */
package com.belrador.gg.pay;

import com.belrador.gg.pay.util.Purchase;

//谷歌支付的回调接口
public interface GooglePayCallback {
    public void PaySuccess(String orderId, String pName,long pTime,Purchase purchase, String price, String sid);

    public void PayError(String string);

    public void initGooglePaySucc();

    public void initGooglePayError(String string);
}
