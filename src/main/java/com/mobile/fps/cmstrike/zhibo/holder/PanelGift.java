/*
 * Runs the gift panel: it shows the user's diamond and gold balances, lists the gifts in a grid,
 * and lets the user pick one gift and a count from 1 to 20. The adapter callbacks select and num,
 * along with the seek bar, keep the chosen position, count and preview gift in fields that
 * sendGift later reads. sendGift checks the balance that matches the gift's pay type and starts
 * SubmitGiftTask. On success, that task writes the returned balances back to the labels and hands
 * a Gift to the hosting activity. onMyResume reloads user info when isOutTime allows, then resets
 * the seek bar and the grid.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.ZhiBoActivity;
import com.mobile.fps.cmstrike.zhibo.ZhiboLiveActivity;
import com.mobile.fps.cmstrike.zhibo.adapter.GiftListAdapter;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetUserInfoBuild;
import com.mobile.fps.cmstrike.zhibo.model.builds.SubmitGiftBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.DisplayGift;
import com.mobile.fps.cmstrike.zhibo.model.response.General;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;
import com.mobile.fps.cmstrike.zhibo.model.response.UserInfo;
import com.mobile.fps.cmstrike.zhibo.net.http.GetUserInfoNet;
import com.mobile.fps.cmstrike.zhibo.net.http.SubmitGiftNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.net.task.GetDisplayGiftListTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.DebugUtil;
import com.mobile.fps.cmstrike.zhibo.utils.Options;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.utils.UnitUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PanelGift extends BaseHolder implements View.OnClickListener,GiftListAdapter.OnGiftSelect {

	public int anchorUid;
	/**
	 * A selectGiftPos of -1 means no gift is chosen yet; the count starts at 1.
	 */
	private int selectGiftPos = -1, selectGiftNum = 1;
	public UserInfo userInfo;
	public TextView tv_coin, tv_gold, tv_num, tv_gift_name, tv_name;
	public GridView gv_gift;
	public SeekBar sb_num;
	public Button btn_send;
	public GiftListAdapter adapter;
	/**
	 * The gift shown in the preview area, set by select; num reads it to rebuild the name text.
	 */
	DisplayGift displayGift = null;
	public ImageView iv_gift;

	public PanelGift(Panel panel, Context context, int anchorUid) {
		super(context);
		this.anchorUid = anchorUid;

		// With a null panel no view is bound and the grid is not filled.
		if (panel != null) {
			tv_coin = (TextView) panel.findViewById(R.id.tv_coin);
			tv_gold = (TextView) panel.findViewById(R.id.tv_gold);
			gv_gift = (GridView) panel.findViewById(R.id.gv_gift);
			sb_num = (SeekBar) panel.findViewById(R.id.sb_num);
			tv_num = (TextView) panel.findViewById(R.id.tv_num);
			tv_coin.setOnClickListener(this);
			tv_gold.setOnClickListener(this);
			this.btn_send = (Button) panel.findViewById(R.id.btn_send);
			this.btn_send.setOnClickListener(this);

			this.tv_gift_name = (TextView) panel.findViewById(R.id.tv_gift_name);
			this.tv_name = (TextView) panel.findViewById(R.id.tv_name);
			this.iv_gift = (ImageView) panel.findViewById(R.id.iv_gift);

			panel.findViewById(R.id.iv_num_add).setOnClickListener(this);
			panel.findViewById(R.id.iv_num_reduce).setOnClickListener(this);
			setAdapter();
		}
	}

	@Override
	public void clear() {
		// Drops the cached user info, so getCoin and getGold return 0 until GetUserInfoTask
		// succeeds again.
		anchorUid = 0;
		userInfo = null;
	}

	public long getCoin() {
		// With no user info loaded this is 0, so every gift with a positive price fails the
		// balance check in sendGift.
		return userInfo != null ? userInfo.diamondnum : 0;
	}

	public long getGold() {
		return userInfo != null ? userInfo.goldnum : 0;
	}

	public void getUserInfo() {
		new GetUserInfoTask(context, Data.play_id).start();
	}

	@Override
	public void num(int pos) {
		// Reached from the seek bar listener with progress + 1. It refreshes the count label and,
		// if a gift is previewed, the name plus a time text that UnitUtil.getTime derives from the
		// gift's timeItem and the count.
		this.selectGiftNum = pos;
		setGiftNum(selectGiftNum);
		if (displayGift != null) {
			tv_gift_name.setText(displayGift.nameItem + UnitUtil.getTime(context, displayGift.timeItem, selectGiftNum));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_coin: // 钻石
			// Both balance labels share one action: a toast pointing to recharge.
			case R.id.tv_gold:
				ToastUtil.showToast(context, R.string.go_charger);
				break;
			case R.id.btn_send:
				sendGift();
				break;
			case R.id.iv_num_add://送礼数量添加
				onSbChangeClick(sb_num, true);
				break;
			case R.id.iv_num_reduce://送礼数量减
				onSbChangeClick(sb_num, false);
				break;
		}
	}

	@Override
	public void onMyResume() {
		if (isOutTime()) {
			getUserInfo();
		}
		setMyNumSeekBar();
		setAdapter();
	}

	//送礼数量添加
	public void onSbChangeClick(SeekBar sb, boolean add) {
		// SeekBar.setProgress keeps the value inside 0..max, so reducing at 0 or adding at 19
		// leaves it unchanged. A real change goes through the listener to num.
		int p = sb.getProgress();
		if (add) {
			p++;
		} else {
			p--;
		}
		sb.setProgress(p);
	}

	@Override
	public void select(int pos) {
		// The raw position is stored for sendGift. Only the preview index is adjusted: a negative
		// pos becomes the last item, so with 8 items pos -1 previews item 7.
		this.selectGiftPos = pos;
		if (pos < 0 || pos > adapter.getCount()) pos = adapter.getCount() - 1;
		if (pos > -1) {
			displayGift = adapter.getItem(pos);
		}

		ImageLoader.getInstance().displayImage(displayGift.iconItem, iv_gift, Options.getListOptions());
		tv_gift_name.setText(displayGift.nameItem + UnitUtil.getTime(context, displayGift.timeItem, selectGiftNum));
		tv_name.setText(displayGift.name);
	}

	public void sendGift() {
		// In debug builds, the selection and balance checks and the server call are all skipped,
		// and the gift goes straight to local delivery.
		if (DebugUtil.isDebug) {
			DisplayGift gift = adapter.getItem(selectGiftPos);
			gift.selectNum = selectGiftNum;
			sendGift(gift);
		} else {
			//没选中礼物
			if (selectGiftPos == -1) {
				ToastUtil.showToast(context, R.string.choice_gift);
			} else if (adapter != null && adapter.getItem(selectGiftPos) != null) {
				DisplayGift gift = adapter.getItem(selectGiftPos);
				gift.selectNum = selectGiftNum;
				//判断是否够钱
				if (gift.price * selectGiftNum > (gift.paytype == gift.PAY_TYPE_GOLD ? getGold() : getCoin())) {
					ToastUtil.showToast(context, R.string.no_coin);
				} else {
					new SubmitGiftTask(context, Data.play_name, Data.play_level, anchorUid, gift).start();
				}
			}
		}
	}

	/**
	 * Copies the display fields into a Gift marked isToast and passes it to the host activity's
	 * onSendGift. For any other context type nothing happens.
	 */
	public void sendGift(DisplayGift gift) {
		Gift sentGift = new Gift();
		sentGift.playername = Data.play_name;// 玩家的名字
		sentGift.giftid = gift.id;
		sentGift.giftnum = gift.selectNum;
		sentGift.effect = gift.effect;
		sentGift.gifticon = gift.icon;
		sentGift.giftname = gift.name;
		sentGift.iconItem = gift.iconItem;
		sentGift.nameItem =  gift.nameItem;
		sentGift.isToast = true;
		if (context instanceof ZhiBoActivity) {
			((ZhiBoActivity) context).onSendGift(sentGift);
		} else if (context instanceof ZhiboLiveActivity) {
			((ZhiboLiveActivity) context).onSendGift(sentGift);
		}
	}

	//设置礼物列表数据
	public void setAdapter() {
		// An existing adapter is only reset. The first call builds one from the cached gift list.
		// If that list is null, the list task is started, the grid gets a null adapter, and the
		// next resume tries again because adapter is still null.
		if (adapter != null) {
			adapter.reset();
		} else {
			List<DisplayGift> gifts = Data.getGiftList();
			if (gifts == null) {
				ToastUtil.showToast(context, R.string.no_gifts);
				new GetDisplayGiftListTask(context).start();
			} else {
				adapter = new GiftListAdapter(context, gifts, this);
			}
			gv_gift.setAdapter(adapter);
		}

	}

	public void setCoin(long coin) {
		if (tv_coin != null) {
			// A zero or negative balance is shown as 0.
			tv_coin.setText(UnitUtil.get(context, coin <= 0 ? 0 : coin));
		}
	}

	public void setCoin(UserInfo userInfo) {
		setCoin(userInfo.diamondnum);
		setGold(userInfo.goldnum);
	}

	//设置数量
	public synchronized void setGiftNum(int num) {
		if (tv_num != null) {
			tv_num.setText(num + "");
		}
	}

	public void setGold(long gold) {
		if (tv_gold != null) {
			tv_gold.setText(UnitUtil.get(context, gold <= 0 ? 0 : gold));

		}
	}

	//初始化送礼数量滚动条
	public void setMyNumSeekBar() {
		// A max of 19 gives progress 0..19, which the listener turns into counts 1..20.
		sb_num.setMax(19); // 20个数量拉动条
		sb_num.setProgress(0);
		sb_num.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				num(progress + 1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	/**
	 * 获取用户相关信息的异步操作类
	 */
	public class GetUserInfoTask extends BaseAsyncTask {

		public int playId;
		GetUserInfoBuild build;

		/**
		 * The request body is built later, in onPreExecute, before doInBackground reads it.
		 */
		public GetUserInfoTask(Context context, int playId) {
			super(context, true, false);
			this.playId = playId;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				return new GetUserInfoNet(context, build.toJson());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onFailed(String result) {
			ToastUtil.showToast(context, result);
			// Failure also stamps lastOpenTime, the time that isOutTime checks on the next resume.
			lastOpenTime = System.currentTimeMillis();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			build = new GetUserInfoBuild(playId);
		}

		@Override
		public void onSuccess(Object result) {
			// Only a UserInfo result updates the cache and both balance labels.
			if (result != null && result instanceof UserInfo) {
				userInfo = (UserInfo) result;
				setCoin(userInfo);
			}
			lastOpenTime = System.currentTimeMillis();
		}
	}

	public class SubmitGiftTask extends BaseAsyncTask {
		public DisplayGift gift;
		public String playName;
		public int level;
		public SubmitGiftTask(Context context, String playName, int level, int anchorUid, DisplayGift gift) {
			super(context, true, false);
			this.gift = gift;
			this.playName = playName;
			// Writes the player name onto the shared DisplayGift object, not a copy.
			gift.playname = playName;
			this.anchorUid = anchorUid;
			this.level = level;
			// The send button stays unclickable until onFailed or onSuccess re-enables it, so one
			// tap produces one submission.
			btn_send.setClickable(false);
		}

		@Override
		protected Object doInBackground(Object... params) {
			super.doInBackground(params);
			SubmitGiftBuild build = null;
			try {
				// The count comes from gift.selectNum, which sendGift set just before creating
				// this task.
				build = new SubmitGiftBuild(Data.play_id, Data.play_name, level, anchorUid, gift.id, gift.selectNum);
				return new SubmitGiftNet(context, build.toJson());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onFailed(String s) {
			ToastUtil.showToast(context, "" + s);
			btn_send.setClickable(true);
		}
		@Override
		public void onSuccess(Object o) {
			if (o != null && o instanceof General) {
				General general = (General) o;
				// The balances shown are the ones the server returned, not local subtraction. The
				// gift is delivered locally only after that.
				setCoin(general.diamondnum);
				setGold(general.goldnum);
				sendGift(gift);
			}
			btn_send.setClickable(true);
		}
	}
}
