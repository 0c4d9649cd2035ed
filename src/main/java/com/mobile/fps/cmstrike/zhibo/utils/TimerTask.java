/*
 * Polls the server every two seconds for new danmaku and gifts and hands them to a Notify
 * callback. setAnchor must supply non-zero player and anchor ids before startTimer, because each
 * tick calls buildModel, which throws without them. Each tick runs on the Timer thread only to
 * post to the Handler. The Handler then builds a GetListTask with the shared request model, whose
 * timestamp is refreshed, and starts it. clearTimer stops polling and drops the callback, so later
 * results are discarded.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mobile.fps.cmstrike.zhibo.Config;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetDanmukuGiftBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.Danmuku;
import com.mobile.fps.cmstrike.zhibo.model.response.DanmukuGiftList;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;
import com.mobile.fps.cmstrike.zhibo.net.http.GetDanmukuGiftNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;

import java.util.List;
import java.util.Timer;

public class TimerTask implements Config {

    public boolean isDebug = false;
    /**
     * Created with no looper argument, so it posts to the thread that constructs this object.
     */
    public Handler handler = new Handler();
    public Timer timer = new Timer();
    public Activity activity;
    public Notify notify;
    public GetDanmukuGiftBuild build;
    public int playerId;
    public int anchorUid;


    public TimerTask(Activity activity, Notify notify) {
        this.activity = activity;
        this.notify = notify;

    }

    public TimerTask setAnchor(int playerId, int anchorUid) {
        this.playerId = playerId;
        this.anchorUid = anchorUid;
        // Zero ids make buildModel throw. The error is printed and the request model stays unset.
        try {
            buildModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public GetDanmukuGiftBuild buildModel() throws Exception {
        if (playerId == 0 || anchorUid == 0) {
            throw new Exception(" mustbe intent playerId & anchorUid");
        }
        // The same request object is reused on every tick; only its timestamp changes per call.
        if (build == null) {
            build = new GetDanmukuGiftBuild(playerId, anchorUid);
        }
        build.timestamp = "" + System.currentTimeMillis();
        return build;
    }

    public void clearTimer() {
        stopTimer();
        notify = null;
    }

    /**
     * A cancelled Timer cannot be rescheduled, so each start creates a new one, and the first run
     * is immediate. Setting isDebug to true turns polling off.
     */
    public void startTimer() {
        if (!isDebug) {
            timer = new Timer();
            timer.schedule(new GetListsTask(), 0, 2000);
        }
    }

    public void stopTimer() {
        if (timer == null) return;
        timer.cancel();
        // Nulling the field makes any later stopTimer call return at once.
        timer = null;
    }


    class GetListsTask extends java.util.TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Exceptions from buildModel, such as missing ids, are printed and that
                        // tick is skipped.
                        new GetListTask(activity, buildModel()).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    public interface Notify {
        void getDanmuku(List<Danmuku> items);
        void getGift(List<Gift> gifts);
    }


    /**
     * 弹幕获取
     */
    public class GetListTask extends BaseAsyncTask {

        public GetDanmukuGiftBuild build;

        public GetListTask(Context context, GetDanmukuGiftBuild build) {
            super(context);
            this.build = build;

        }

        @Override
        protected Object doInBackground(Object... params) {
            super.doInBackground(params);
            try {
                Object o = new GetDanmukuGiftNet(context, build.toJson()).getData();
                if (o != null && o instanceof DanmukuGiftList) {
                    DanmukuGiftList data = (DanmukuGiftList) o;
                    // Empty or missing lists are not forwarded, so receivers only ever get
                    // non-empty lists. notify is checked each time because clearTimer may null it
                    // while a request is still running.
                    if (data.danmaku != null && !data.danmaku.isEmpty()) {
                        if (notify != null)
                            notify.getDanmuku(data.danmaku);
                    }
                    if (data.gift != null && !data.gift.isEmpty()) {
                        if (notify != null)
                            notify.getGift(data.gift);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Results go out through Notify rather than through the return value, which is always
            // null.
            return null;
        }

        @Override
        public void onFailed(String failedMessage) {

        }

        @Override
        public void onSuccess(Object object) {

        }
    }
}
