/*
 * Shows the anchor list for the current Data.play_id in a panel's ListView. Each refresh starts a
 * GetAnchorListTask whose success feeds setAdapter. Failure resets lastOpenTime to 0, so the next
 * resume refetches. Success stamps the finish time, so resumes within ten seconds skip the
 * request.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.adapter.AnchorListAdapter;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetAnchorListBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.Anchor;
import com.mobile.fps.cmstrike.zhibo.model.response.AnchorList;
import com.mobile.fps.cmstrike.zhibo.net.http.GetAnchorListNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;

import java.util.List;

public class PanelAnchorList extends BaseHolder {
    public ListView lv_good;
    public LinearLayout layout_head;
    public AnchorListAdapter adapter;

    /**
     * With a null panel, no ListView is found and no request is sent, so setAdapter must not be
     * reached in that case.
     */
    public PanelAnchorList(Panel anchorPanel, Context context) {
        super(context);
        if (anchorPanel != null) {
            lv_good = (ListView) anchorPanel.findViewById(R.id.lv_good_list);
            refreshList();
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void onMyResume() {
        // isOutTime also pushes lastOpenTime ahead, so several quick resumes start only one
        // request.
        if (isOutTime()) {
            refreshList();
        }
    }

    public void refreshList() {
        new GetAnchorListTask(context, Data.play_id).start();
    }

    /**
     * The first result creates the adapter and attaches it. Later results go to the same adapter
     * through updata, which keeps the list's adapter instance.
     */
    public void setAdapter(List<Anchor> data) {
        if (adapter == null) {
            adapter = new AnchorListAdapter(context, data);
            lv_good.setAdapter(adapter);
        } else {
            adapter.updata(data);
        }
    }

    public class GetAnchorListTask extends BaseAsyncTask {
        public int playId;

        public GetAnchorListTask(Context context, int playId) {
            super(context, true, false);
            this.playId = playId;
        }

        @Override
        protected Object doInBackground(Object... strings) {
            super.doInBackground(strings);
            GetAnchorListBuild build = new GetAnchorListBuild(playId);
            GetAnchorListNet net = null;
            try {
                net = new GetAnchorListNet(context, build.toJson());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return net;
        }

        @Override
        public void onFailed(String failed) {
            ToastUtil.showToast(context, "" + failed);
            // Zero makes the next isOutTime call see a very large gap, so the list is fetched
            // again on the next resume.
            lastOpenTime = 0;
        }

        @Override
        public void onSuccess(Object result) {
            // Results that are null or not an AnchorList leave the list unchanged, but still count
            // as a fresh load below.
            if (result != null) {
                if (result instanceof AnchorList) {
                    AnchorList anchorList = (AnchorList) result;
                    setAdapter(anchorList.data);
                }
            }
            // Replaces the two-second lead set by isOutTime with the real finish time, so the
            // ten-second window starts now.
            lastOpenTime = System.currentTimeMillis();
        }
    }
}
