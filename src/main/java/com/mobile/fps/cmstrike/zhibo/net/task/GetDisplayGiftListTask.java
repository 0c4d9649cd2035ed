/*
 * Fetches the gifts that can be sent and stores them globally in Data: a successful reply replaces
 * the stored list with its data, and a failed one clears it to null.
 */
package com.mobile.fps.cmstrike.zhibo.net.task;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.builds.GetDisplayGiftListBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.DisplayGiftList;
import com.mobile.fps.cmstrike.zhibo.net.http.GetDisplayGiftListNet;
import com.mobile.fps.cmstrike.zhibo.utils.Data;

/**
 * 获取可用礼物列表
 */
public class GetDisplayGiftListTask extends BaseAsyncTask {



    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public GetDisplayGiftListTask(Context context) {
        super(context);
    }

    @Override
    protected Object doInBackground(Object... params) {
        super.doInBackground(params);
        GetDisplayGiftListBuild build = new GetDisplayGiftListBuild();

        GetDisplayGiftListNet net = null;
        try {
            // The HTTP call happens inside this constructor on the background thread; if it
            // throws, null is returned and onPostExecute reports failure.
            net = new GetDisplayGiftListNet(context, build.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return net;
    }

    @Override
    public void onFailed(String msg) {
        Data.setGiftlist(null);
    }

    @Override
    public void onSuccess(Object obj) {
        // A null or unexpected object leaves the stored list as it was.
        if (obj == null || (!(obj instanceof DisplayGiftList))) {
            return;
        }
        DisplayGiftList displayGiftList = (DisplayGiftList) obj;
        Data.setGiftlist(displayGiftList.data);
    }
}
