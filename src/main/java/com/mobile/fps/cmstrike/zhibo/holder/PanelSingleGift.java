/*
 * Shows received gifts one at a time in a sliding panel, in the order they arrive in a static
 * queue. add and addAll append gifts and start display only when the panel is closed and the queue
 * held nothing before. showNext posts a runnable that fills the views from the queue head, opens
 * the panel and schedules closePanel. onPanelOpened removes the head, and onPanelClosed shows the
 * next gift if any remain, so each gift leaves the queue when its panel opens.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;
import com.mobile.fps.cmstrike.zhibo.utils.EffectUtil;
import com.mobile.fps.cmstrike.zhibo.utils.Options;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/*礼物显示的View*/
public class PanelSingleGift extends BaseHolder implements GiftNotify.Notify, Panel.OnPanelListener {
	public TextView tv_name;
	public ImageView iv_gift;
	public TextView tv_num;
	public ImageView iv_gift_be;
	public Activity activity;

	private Panel panel;
	/**
	 * Static, so every instance shares one queue; clear empties it for all of them.
	 */
	public static List<Gift> giftQueue = new ArrayList<>();

	public Handler handler;

	public RelativeLayout layout;

	public PanelSingleGift(Panel panel, Activity activity) {
		super(activity);
		this.activity = activity;
		this.panel = panel;
		handler = new Handler();
		panel.setOnPanelListener(this);
		this.tv_name = (TextView) panel.findViewById(R.id.tv_name);
		this.iv_gift = (ImageView) panel.findViewById(R.id.iv_gift);
		this.tv_num = (TextView) panel.findViewById(R.id.tv_num);
		this.iv_gift_be = (ImageView) panel.findViewById(R.id.iv_gift_be);
	}

	@Override
	public synchronized void add(Gift gift) {
		giftQueue.add(gift);
		// A closed panel with no queued gift before this one means nothing is on screen, so
		// display starts now. Otherwise onPanelClosed picks up the next gift.
		if (!panel.isOpen() && giftQueue.size() == 1) {
			showNext();
		}
	}

	public synchronized void addAll(List<Gift> gift) {
		giftQueue.addAll(gift);
		// Display starts only if the queue was empty before: adding 3 gifts to an empty queue
		// gives size 3 == 3, so showNext runs.
		if (!panel.isOpen() && !gift.isEmpty() && giftQueue.size() == gift.size()) {
			showNext();
		}
	}

	@Override
	public void clear() {
		giftQueue.clear();
		// Detaching the listener stops onPanelClosed from advancing the queue.
		panel.setOnPanelListener(null);
	}

	public String getString(int id) {
		return context.getString(id);
	}

	@Override
	public void onMyResume() {

	}

	@Override
	public void onPanelClosed(Panel panel) {
		if (!giftQueue.isEmpty()) {
			showNext();
		}
	}

	@Override
	public void onPanelOpened(Panel panel) {
		// The head is removed here, which is why the runnable reads it with get(0) instead of
		// removing it.
		if (!giftQueue.isEmpty())
			giftQueue.remove(0);
	}

	/*展示下一个礼物框*/
	public synchronized void showNext() {
		// The head is read when the runnable runs on the handler's thread, not when showNext is
		// called, so an earlier run may already have taken it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Two queued runs can find one gift: the first shows it, the second has none.
				if (giftQueue.isEmpty()) return;
				final Gift gift = giftQueue.get(0);
				tv_name.setText(gift.playername);
				tv_name.append(getString(R.string.gift_give));
				ImageLoader.getInstance().displayImage(gift.gifticon, iv_gift, Options.getListOptions());
				// The text starts as, for example, "X3！ "; the image listener then appends to it.
				tv_num.setText("X" + gift.giftnum + "！ ");
				ImageLoader.getInstance().displayImage(gift.iconItem, iv_gift_be, Options.getListOptions(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						// If the item image is missing, the item name is written as text instead.
						tv_num.append(getString(R.string.gift_get) + gift.nameItem);
						iv_gift_be.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						if (bitmap != null) {
							tv_num.append(getString(R.string.gift_get));
							iv_gift_be.setImageBitmap(bitmap);
							iv_gift_be.setVisibility(View.VISIBLE);
						} else {
							tv_num.append(getString(R.string.gift_get) + gift.nameItem);
							iv_gift_be.setVisibility(View.GONE);
						}

					}

					@Override
					public void onLoadingCancelled(String s, View view) {
						tv_num.append(getString(R.string.gift_get) + gift.nameItem);
						iv_gift_be.setVisibility(View.GONE);
					}
				});
				panel.setOpen(true, true);
				// A gift whose giftid maps to an effect type plays that effect. The panel is
				// reopened 100 ms after the effect starts and closed 300 ms after it ends. Any
				// other gift closes after 3500 ms.
				EffectUtil.Type type = EffectUtil.getType(gift.giftid);
				if (type != null) {
					new EffectUtil(context).setType(type).addView(activity, R.id.iv_effect)
							.addListen(new EffectUtil.Listen() {
								@Override
								public void start() {
									handler.postDelayed(openPanel, 100);
								}

								@Override
								public void end() {
									handler.postDelayed(closePanel, 300);
								}
							})
							.play();
				} else {
					handler.postDelayed(closePanel, 3500);
				}

				// Gifts built by PanelGift.sendGift(DisplayGift) carry isToast true, so the sender
				// also sees a toast.
				if (gift.isToast) {
					ToastUtil.showToast(context, R.string.be_gift);
				}
			}
		});
	}


	/*打开礼物框*/
	public Runnable openPanel = new Runnable() {
		@Override
		public void run() {
			panel.setOpen(true, true);
		}
	};

	/*关闭礼物框*/
	public Runnable closePanel = new Runnable() {
		@Override
		public void run() {
			panel.setOpen(false, false);
		}
	};
}
