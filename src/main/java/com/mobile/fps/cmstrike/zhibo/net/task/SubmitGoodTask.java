/*
 * Submits a like for an anchor and reports through an optional OnBack. A successful reply fans out
 * into three callbacks carrying like, diamond and gold counts; a failure sends two, for likes and
 * diamonds, and toasts the message.
 */
package com.mobile.fps.cmstrike.zhibo.net.task;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.builds.SubmitGoodBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.General;
import com.mobile.fps.cmstrike.zhibo.net.http.SubmitGoodNet;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;

/**
 * 点赞
 */
public class SubmitGoodTask extends BaseAsyncTask {

    /**
     * Hides the anchorUid inherited from BaseAsyncTask; this class reads and writes only this one,
     * so the inherited field stays 0.
     */
    public int anchorUid;
    public OnBack onback;
    public int pid;
    public int level;
    public String playName;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SubmitGoodTask(Context context, int pid,int level,  int anchor_uid, String playName, OnBack onBack) {
        // The parameter order differs from the builder's, which takes pid, anchorUid, playName,
        // level; doInBackground reorders them.
        super(context);
        anchorUid = anchor_uid;
        this.pid = pid;
        onback = onBack;
        this.playName=playName;
        this.level=level;
    }

    @Override
    protected Object doInBackground(Object... params) {
        super.doInBackground(params);
        SubmitGoodBuild cpBuild = new SubmitGoodBuild(pid, anchorUid, playName,level);

        SubmitGoodNet glNet = null;
        try {
            glNet = new SubmitGoodNet(context, cpBuild.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return glNet;
    }

    @Override
    public void onFailed(String msg) {
        if (onback != null) {
            // No GOLD failure is sent, so a listener waiting only on GOLD hears nothing when the
            // request fails.
            onback.onFail(OnBack.Type.GOOOD, msg);
            onback.onFail(OnBack.Type.DIAMOND, msg);
        }
        ToastUtil.showToast(context, msg + "");
    }

    @Override
    public void onSuccess(Object obj) {
        if (obj == null || (!(obj instanceof General))) {
            return;
        }
        General general = (General) obj;
        if (onback != null) {
            // Callbacks fire in the order likes, diamonds, gold, each with its count from the same
            // General reply.
            onback.onSuccess(OnBack.Type.GOOOD, general.upnum);
            onback.onSuccess(OnBack.Type.DIAMOND, general.diamondnum);
            onback.onSuccess(OnBack.Type.GOLD, general.goldnum);
        }
    }
}
