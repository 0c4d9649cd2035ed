/*
 * Fetches pay records from the server in the background and reports each one to the
 * FacebookEvents.PAY and AppsFlyer trackers, at most once per server flag. onPreExecute loads the
 * last stored flag on the main thread. doInBackground sends that flag, with the game, service and
 * player ids, through NDENAPI.get_record. onPostExecute parses the JSON reply. A reply whose flag
 * matches the stored one is dropped; otherwise its records are reported and the new flag is saved
 * so the next run skips them. Failures at each step are printed and swallowed.
 */
package com.alretia.fps.thekillbox.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mobile.fps.cmstrike.com.net.en.NDENAPI;
import com.mobile.fps.cmstrike.com.net.en.model.GetPayRecord;
import com.mobile.fps.cmstrike.com.net.en.model.PayRecord;
import com.mobile.fps.cmstrike.com.utils.SharedPreUtil;
import com.belrador.fb.FacebookEvents;
import com.belrador.gamesdk.AppsFlyer;

public class GetPayRecordTask extends AsyncTask<Object, Object, String> {

    public Activity act;
    public String gameId;
    public String serviceId;
    public String playId;
    /**
     * Set only in onPreExecute from the stored preference, and "0" when nothing has been stored
     * yet.
     */
    public String flag;
    /**
     * Returned when no flag is stored; a reply flag equal to it is never written back.
     */
    public String DEFAULT_VALUE = "0";
    public String SHA_FLAG = "pay_record_flag";

    public GetPayRecordTask(Activity activity, String gId, String sId, String pId) {
        act = activity;
        gameId = gId;
        playId = pId;
        serviceId = sId;
    }

    @Override
    protected String doInBackground(Object... params) {
        String res = null;
        try {
            // A failed request leaves res null, which onPostExecute treats as nothing to do.
            res = NDENAPI.get_record(act, gameId, serviceId, playId, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (!TextUtils.isEmpty(s)) {
                Gson g = new Gson();
                GetPayRecord res = g.fromJson(s, GetPayRecord.class);
                if (null != res) {
                    // Only result 0 goes on; any other code leaves the stored flag unchanged.
                    if (res.result == 0) {
                        if (!TextUtils.isEmpty(res.flag)) {
                            // same flag as last time: records already reported
                            if (res.flag.equals(flag)) {
                                return;
                            }
                            try {
                                if (null != res.data) {
                                    for (PayRecord record : res.data) {
                                        if (null != record) {
                                            // Each record gets its own try, so one failing tracker
                                            // call does not stop the remaining records.
                                            try {
                                                FacebookEvents.PAY.pay(record.price, record.svrid, record.currency,
                                                        record.paytype, record.uid, record.gid, record.sid, record.paytime);
                                                AppsFlyer.onPay(act, record.price, record.svrid, record.currency,
                                                        record.paytype, record.uid, record.gid, record.sid, record.paytime);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Saving after reporting makes the same batch skip next time. For example,
                        // with "0" stored, a reply flag "17" reports its records and stores "17".
                        // A later reply with "17" then returns at the equality check.
                        if (!DEFAULT_VALUE.equals(res.flag)) {
                            SharedPreUtil.putStringValue(act, SHA_FLAG, res.flag);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        flag = SharedPreUtil.getStringValue(act, SHA_FLAG, DEFAULT_VALUE);
    }
}
