/*
 * Sends a danmaku message for an anchor and shows the server's message as a toast on failure;
 * success needs no further action.
 */
package com.mobile.fps.cmstrike.zhibo.net.task;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.builds.SubmitDanmukuBuild;
import com.mobile.fps.cmstrike.zhibo.net.http.SubmitDanmukuNet;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;

/**
 * 发送弹幕
 */
public class SubmitDanmukuTask extends BaseAsyncTask {

    /**
     * These hold the constructor arguments until doInBackground packs them into the request.
     */
    public int level;
    public String playName;
    public String text;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SubmitDanmukuTask(Context context, int level, String playName, int anchor_uid,String text) {
        super(context);
        this.playName=playName;
        this.level=level;
        this.text=text;
        this.anchorUid=anchor_uid;
    }

    @Override
    protected Object doInBackground(Object... params) {
        super.doInBackground(params);
        // Data.play_id is read when the task runs, not when it is constructed.
        SubmitDanmukuBuild cpBuild = new SubmitDanmukuBuild(Data.play_id,anchorUid,level,playName,text);

        SubmitDanmukuNet glNet = null;
        try {
            glNet = new SubmitDanmukuNet(context, cpBuild.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return glNet;
    }

    @Override
    public void onFailed(String msg) {
        // Concatenation turns a null message into the text null.
        ToastUtil.showToast(context, msg + "");
    }

    @Override
    public void onSuccess(Object obj) {
    }
}
