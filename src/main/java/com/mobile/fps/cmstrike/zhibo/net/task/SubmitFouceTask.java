/*
 * Submits a follow request for an anchor, passing pid, anchorUid and isFouce to the request
 * builder, and reports the outcome through an optional OnBack under type FOUCE. On success the
 * callback gets accentionnumber from the reply; on failure it gets the message, which is also
 * toasted.
 */
package com.mobile.fps.cmstrike.zhibo.net.task;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.builds.SubmitFouceBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.General;
import com.mobile.fps.cmstrike.zhibo.net.http.SubmitFouceNet;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;

/**
 * 关注
 */
public class SubmitFouceTask extends BaseAsyncTask {

    public OnBack onback;
    public int pid;
    public boolean isFouce;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SubmitFouceTask(Context context, int pid, int anchor_uid, boolean isFouce, OnBack onBack) {
        super(context);
        anchorUid = anchor_uid;
        this.pid = pid;
        onback = onBack;
        this.isFouce = isFouce;
    }

    @Override
    protected Object doInBackground(Object... params) {
        super.doInBackground(params);
        SubmitFouceBuild cpBuild = new SubmitFouceBuild(pid, anchorUid, isFouce);

        SubmitFouceNet glNet = null;
        try {
            glNet = new SubmitFouceNet(context, cpBuild.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return glNet;
    }

    @Override
    public void onFailed(String msg) {
        // The toast is shown whether or not a callback was supplied.
        if (onback != null)
        onback.onFail(OnBack.Type.FOUCE, msg);
        ToastUtil.showToast(context, msg + "");
    }

    @Override
    public void onSuccess(Object obj) {
        // A missing or non-General result sends no callback at all.
        if (obj == null || (!(obj instanceof General))) {
            return;
        }
        General general = (General) obj;
        if (onback != null)
        onback.onSuccess(OnBack.Type.FOUCE, general.accentionnumber);
    }
}
