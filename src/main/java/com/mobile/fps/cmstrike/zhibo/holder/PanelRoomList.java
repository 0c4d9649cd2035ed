/*
 * Loads the current player's room list through GetRoomListTask and hands the result to MyRoomTab,
 * which builds the tabs and fills the list view. While a load is running, the list's empty view
 * shows a loading text; afterwards it shows a no-room text. onMyResume reloads only when isOutTime
 * allows. refreshTab clears the tabs before starting the request.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetRoomListBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.RoomList;
import com.mobile.fps.cmstrike.zhibo.net.http.GetRoomListNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;

public class PanelRoomList extends BaseHolder {
	public ListView lv_rooms;
	public LinearLayout layout;
	public MyRoomTab rg_tab_rooms;
	public TextView tv_empty;
	public Panel panel;

	public PanelRoomList(Panel panel, Context context) {
		super(context);
		this.panel = panel;
		layout = (LinearLayout) panel.findViewById(R.id.rg_tab_room);
		lv_rooms = (ListView) panel.findViewById(R.id.lv_room);
		tv_empty = (TextView) panel.findViewById(R.id.tv_empty);
		// The ListView shows tv_empty whenever its adapter has no rows; setEmpty switches that
		// text.
		lv_rooms.setEmptyView(tv_empty);
		rg_tab_rooms = new MyRoomTab(context, layout, lv_rooms);
	}

	@Override
	public void clear() {

	}

	/**
	 * The caller supplies the row click handling; this holder only attaches it.
	 */
	public void onItemClick(AdapterView.OnItemClickListener onItemClickListener) {
		lv_rooms.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void onMyResume() {
		if (isOutTime()) {
			refreshTab();
		}
	}

	public void refreshTab() {
		// Old tabs are cleared before the request, so stale rooms are not shown while loading.
		rg_tab_rooms.clear();
		new GetRoomListTask(context, Data.play_id).start();
	}

	//空列表展示
	public void setEmpty(boolean loading) {
		tv_empty.setText(loading ? R.string.ndloading : R.string.no_room);
	}

	public class GetRoomListTask extends BaseAsyncTask {
		public int playerId;

		public GetRoomListTask(Context context, int playerId) {
			super(context, true, false);
			this.playerId = playerId;
			// The loading text is set as the task is created.
			setEmpty(true);
		}

		@Override
		protected Object doInBackground(Object... params) {
			super.doInBackground(params);
			GetRoomListBuild build = new GetRoomListBuild(playerId);
			try {
				return new GetRoomListNet(context, build.toJson());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onFailed(String s) {
			setEmpty(false);
			// On failure lastOpenTime is set to 0, unlike success, which stores the current time.
			lastOpenTime = 0;
			ToastUtil.showToast(context, "" + s);
		}

		@Override
		public void onSuccess(Object o) {
			// Any result other than a RoomList leaves the tabs empty, but the no-room text is
			// still set.
			if (o != null && o instanceof RoomList) {
				RoomList list = (RoomList) o;
				rg_tab_rooms.createView(list);
			}
			setEmpty(false);
			lastOpenTime = System.currentTimeMillis();
		}
	}
}
