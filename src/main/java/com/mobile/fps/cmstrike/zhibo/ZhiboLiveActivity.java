/*
 * Plays one anchor's live stream with a control overlay and slide-out panels for gifts, the like
 * list, the room list and danmuku settings. onCreate reads the anchor uid from the intent, binds
 * the panels, wraps them in holder objects, then requests room info. A reply with a stream URL
 * starts playback, fills the overlay and starts a TimerTask for that anchor. Remote danmuku and
 * gifts arrive through getDanmuku and getGift, and follow and like requests report through
 * onSuccess and onFail, which re-enable the buttons that were disabled while the request ran.
 * Picking another room repeats the room-info request for that anchor.
 */
package com.mobile.fps.cmstrike.zhibo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mobile.fps.cmstrike.zhibo.holder.MediaControllHolder;
import com.mobile.fps.cmstrike.zhibo.holder.PanelAnchorList;
import com.mobile.fps.cmstrike.zhibo.holder.PanelDanmukuSet;
import com.mobile.fps.cmstrike.zhibo.holder.PanelGift;
import com.mobile.fps.cmstrike.zhibo.holder.PanelRoomList;
import com.mobile.fps.cmstrike.zhibo.holder.PanelSingleGift;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetRoomInfoBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.Danmuku;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;
import com.mobile.fps.cmstrike.zhibo.model.response.Room;
import com.mobile.fps.cmstrike.zhibo.model.response.RoomInfo;
import com.mobile.fps.cmstrike.zhibo.net.http.GetRoomInfoNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.net.task.OnBack;
import com.mobile.fps.cmstrike.zhibo.net.task.SubmitFouceTask;
import com.mobile.fps.cmstrike.zhibo.net.task.SubmitGoodTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.TimerTask;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;
import com.mobile.fps.cmstrike.zhibo.widget.interpolator.BounceInterpolator;
import com.mobile.fps.cmstrike.zhibo.widget.interpolator.EasingType;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 直播
 */
public class ZhiboLiveActivity extends BaseActivity
    implements CompoundButton.OnCheckedChangeListener, MediaControllHolder.DanmukuAction, Panel.OnPanelListener,
    OnBack, TimerTask.Notify, AdapterView.OnItemClickListener {
  public Panel panel_single_gift, panel_gift, panel_good_list, panel_room_list, panel_danmuku_set;
  public PanelGift panelGift;
  public View view;
  public MediaControllHolder controllHolder;
  public PanelRoomList panelRoomList;
  public PanelAnchorList panelGoodList;
  public PanelDanmukuSet panelDanSet;
  public PanelSingleGift panelSingleGift;
  /**
   * Starts from the intent extra and is replaced by the anchor uid in each applied room-info
   * reply.
   */
  public int anchorUid;
  public TimerTask timerTask;
  private VideoView videoView;
  /**
   * Holds the latest remote danmuku batch keyed by id; getDanmuku uses it to skip items already
   * sent.
   */
  public HashMap<Integer, Danmuku> lastDanmu = new HashMap<Integer, Danmuku>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_zhibo_live);
    // initData sets anchorUid, which initHolder passes to PanelGift, and initHolder wraps the
    // Panel views that initView finds, so the three calls must run in this order.
    initData();
    initView();
    initHolder();
    new GetRoomInfoTask(context, anchorUid).start();
  }

  public void initData() {
    int anchorUid = getIntent().getIntExtra("intent_anchor_uid", 0);
    // finish() only schedules the close, so with a missing extra onCreate still runs to the end
    // and sends a room-info request for uid 0.
    if (anchorUid == 0) {
      finish();
    }
    this.anchorUid = anchorUid;
  }

  public void initHolder() {
    controllHolder = new MediaControllHolder(ZhiboLiveActivity.this, this);
    controllHolder.setPlayCheckListen(ZhiboLiveActivity.this);
    controllHolder.setOnStateListen(this);
    controllHolder.setEditListener(this);
    controllHolder.setDanmukuEnable(false);
    panelGoodList = new PanelAnchorList(panel_good_list, context);
    panelRoomList = new PanelRoomList(panel_room_list, context);
    panelRoomList.onItemClick(this);
    panelDanSet = new PanelDanmukuSet(panel_danmuku_set, context);
    panelGift = new PanelGift(panel_gift, context, anchorUid);
    panelSingleGift = new PanelSingleGift(panel_single_gift, ZhiboLiveActivity.this);
    panelGift.setAdapter();
  }

  public void initView() {
    view = findViewById(R.id.view);
    panel_single_gift = (Panel) findViewById(R.id.panel_single_gift);
    panel_single_gift.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
    panel_gift = (Panel) findViewById(R.id.panel_gift);
    panel_gift.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
    panel_gift.setOnPanelListener(this);
    panel_good_list = (Panel) findViewById(R.id.panel_good_list);
    panel_good_list.setOnPanelListener(this);
    panel_good_list.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
    panel_room_list = (Panel) findViewById(R.id.panel_room_list);
    panel_room_list.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
    panel_room_list.setOnPanelListener(this);
    panel_danmuku_set = (Panel) findViewById(R.id.panel_danmuku_set);
    panel_danmuku_set.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));


    findViewById(R.id.iv_back).setOnClickListener(this);
    findViewById(R.id.iv_close).setOnClickListener(this);
    findViewById(R.id.iv_danmuku_set).setOnClickListener(this);
    findViewById(R.id.iv_gift).setOnClickListener(this);

    // vitiamo初始化
    videoView = (VideoView) findViewById(R.id.videoview);
    // The covering view acts as a dismiss area: one tap closes only the first open panel, checked
    // in the order gift, like list, room list, danmuku settings. With none open, it toggles the
    // soft keyboard when no view is active in the input method, and otherwise shows the control
    // overlay.
    view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (panel_gift.isOpen()) {
          panel_gift.setOpen(false, true);
        } else if (panel_good_list.isOpen()) {
          panel_good_list.setOpen(false, true);
        } else if (panel_room_list.isOpen()) {
          panel_room_list.setOpen(false, true);
        } else if (panel_danmuku_set.isOpen()) {
          panel_danmuku_set.setOpen(false, true);
        } else {
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          if (!imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
          } else {
            controllHolder.show();
          }
        }
      }
    });
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    int id = buttonView.getId();
    // The pause icon is set on every change. A checked button pauses the video and an unchecked
    // one resumes it, each followed by the matching overlay state.
    if (id == R.id.rb_play) {
      ((CheckBox) buttonView).setButtonDrawable(R.drawable.icon_control_pause);
      if (videoView != null) {
        if (isChecked) {
          videoView.pause();
          controllHolder.setPlay();
        } else {
          videoView.start();
          controllHolder.setPause();
        }
      }
    } else if (id == R.id.tv_fouce) {
      // The request sends the new check state; the follow control stays disabled until a FOUCE
      // callback re-enables it, so repeated taps are ignored meanwhile.
      new SubmitFouceTask(context, Data.play_id, anchorUid, isChecked, this).start();
      controllHolder.setFouceEnable(false);
    } else if (id == R.id.btn_open) {
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Each of the four panel ids closes its own panel when open and does nothing when it is
    // already closed.
    if (id == R.id.panel_gift) {
      if (panel_gift.isOpen()) {
        panel_gift.setOpen(false, true);
      }
    } else if (id == R.id.panel_danmuku_set) {
      if (panel_danmuku_set.isOpen()) {
        panel_danmuku_set.setOpen(false, true);
      }
    } else if (id == R.id.panel_good_list) {
      if (panel_good_list.isOpen()) {
        panel_good_list.setOpen(false, true);
      }
    } else if (id == R.id.panel_room_list) {
      if (panel_room_list.isOpen()) {
        panel_room_list.setOpen(false, true);
      }
    } else if (id == R.id.view_control) {
      controllHolder.close();
    } else if (id == R.id.iv_back) {
      finish();
    } else if (id == R.id.iv_close) {
      finish();
    } else if (id == R.id.tv_goods) {
      // The like request carries the player's id, level and name from Data; the like button stays
      // disabled until a GOOOD callback.
      new SubmitGoodTask(context, Data.play_id, Data.play_level, anchorUid, Data.play_name,
          ZhiboLiveActivity.this).start();
      controllHolder.setGoodEnable(false);
    } else if (id == R.id.tv_good_list) {
      panel_good_list.setOpen(true, true);
      controllHolder.close();
    } else if (id == R.id.tv_room_list) {
      panel_room_list.setOpen(true, true);
      controllHolder.close();
    } else if (id == R.id.iv_danmuku_set) {
      panel_danmuku_set.setOpen(true, true);
      controllHolder.close();
    } else if (id == R.id.iv_gift) {
      panel_gift.setOpen(true, true);
      controllHolder.close();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (timerTask != null) timerTask.stopTimer();
    if (panelDanSet != null) panelDanSet.clear();
    if (panelRoomList != null) panelRoomList.clear();
    if (panelGoodList != null) panelGoodList.clear();
    if (panelGift != null) panelGift.clear();
    if (panelSingleGift != null) panelSingleGift.clear();
    if (controllHolder != null) controllHolder.clear();
  }

  /**
   * Its own anchorUid field shadows the activity's, so a room-list click can request a new anchor
   * while the activity still holds the old one until setUi runs.
   */
  public class GetRoomInfoTask extends BaseAsyncTask {
    public int anchorUid;

    public GetRoomInfoTask(Context context, int anchorUid) {
      super(context, true, true);
      this.anchorUid = anchorUid;
    }

    @Override
    protected Object doInBackground(Object... params) {
      super.doInBackground(params);
      GetRoomInfoBuild build = new GetRoomInfoBuild(Data.play_id, anchorUid);
      Object net = null;
      try {
        // If the request cannot be built, the exception is printed and null is returned, which
        // onSuccess skips.
        net = new GetRoomInfoNet(context, build.toJson());
      } catch (Exception e) {
        e.printStackTrace();
      }
      return net;
    }

    @Override
    public void onFailed(String data) {
      // The toast text is empty; the data argument is not shown.
      ToastUtil.showToast(context, "");
    }

    @Override
    public void onSuccess(Object net) {
      // Only a RoomInfo with a non-null liveurl is applied; otherwise the current stream, title
      // and timer are kept.
      if (net != null && net instanceof RoomInfo) {
        RoomInfo info = (RoomInfo) net;
        if (info.liveurl != null) {
          setUi(info);
          startTimer();
        }
      }
    }
  }

  public void startTimer() {
    // A timer for another anchor is cleared and replaced, and one already tracking this anchor is
    // kept. Example: the timer tracks anchor 10 and anchor 20 is loaded; setUi has already set
    // anchorUid to 20, so 10 != 20 clears the old timer and starts one for (Data.play_id, 20).
    if (timerTask != null && timerTask.anchorUid != anchorUid) {
      timerTask.clearTimer();
      timerTask = null;
    }
    if (timerTask == null) {
      timerTask = new TimerTask(ZhiboLiveActivity.this, ZhiboLiveActivity.this);
      timerTask.setAnchor(Data.play_id, anchorUid).startTimer();
    }
  }

  public void setUi(RoomInfo info) {
    // The uid from the reply replaces the current one and is copied into PanelGift's own anchorUid
    // field.
    anchorUid = info.anchorUid;
    panelGift.anchorUid = anchorUid;
    play(info.liveurl);
    // An anchor named A whose room title is B shows "A:B".
    controllHolder.setTitle(info.anchorNickname + ":" + info.title);
    // The initial counts pass false as the second argument, while the success callbacks pass true.
    controllHolder.setFouce(info.accentionnumber, false);
    controllHolder.setGood(info.upnum, false);
    // setFouce sets the initial state without submitting a follow request.
    controllHolder.setFouce(info.isFouce());
    // The follow listener is attached only after the initial state has been set.
    controllHolder.setOnFouceListener(this);
  }

  /**
   * 远程弹幕
   */
  @Override
  public void getDanmuku(List<Danmuku> list) {
    // Only danmuku whose id was absent from the previous batch are sent. Within one list, the last
    // entry for an id wins. Example: previous {1,2}, new {2,3} sends only 3 and remembers {2,3}.
    HashMap<Integer, Danmuku> maps = new HashMap<Integer, Danmuku>();
    Iterator<Danmuku> iterator = list.iterator();
    while (iterator.hasNext()) {
      Danmuku next = iterator.next();
      maps.put(next.id, next);
    }
    Set<Integer> keySet = lastDanmu.keySet();
    for (Integer key : keySet) {
      if (maps.containsKey(key)) {
        maps.remove(key);
      }
    }
    // New items are sent in HashMap iteration order, not list order, with a 20 ms sleep after each
    // on the calling thread; three new items hold it for about 60 ms. An interruption is printed
    // and sending goes on.
    Set<Map.Entry<Integer, Danmuku>> entrySet = maps.entrySet();
    for (Map.Entry<Integer, Danmuku> data : entrySet) {
      onSend(data.getValue(), false);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // The memory becomes the whole current list, including items already sent, so an id that is
    // missing from one batch and then returns is sent again: batches {1}, {2}, {1} send 1, 2, then
    // 1.
    lastDanmu.clear();
    for (Danmuku next : list) {
      lastDanmu.put(next.id, next);
    }
  }

  /**
   * 远程礼物
   */
  @Override
  public void getGift(List<Gift> list) {
    panelSingleGift.addAll(list);
  }

  /**
   * 本地弹幕
   */
  @Override
  public void onSend(Danmuku danmuku, boolean isCache) {
  }

  @Override
  public void onSendGift(Gift gift) {
    // A locally sent gift closes the gift panel and joins the same single-gift panel that receives
    // remote gifts.
    panel_gift.setOpen(false, true);
    panelSingleGift.add(gift);
  }

  @Override
  public void onPanelClosed(Panel panel) {

  }

  @Override
  public void onPanelOpened(Panel panel) {
    // Opening the gift, room list or like list panel calls its holder's onMyResume. The danmuku
    // settings panel gets no panel listener in initView, so it never arrives here.
    if (panel.getId() == panel_gift.getId()) {
      panelGift.onMyResume();
    } else if (panel.getId() == panel_room_list.getId()) {
      panelRoomList.onMyResume();
    } else if (panel.getId() == panel_good_list.getId()) {
      panelGoodList.onMyResume();
    }
  }

  @Override
  public void onFail(OnBack.Type type, Object data) {
    if (type == OnBack.Type.FOUCE) {
      controllHolder.setFouceEnable(true);
      // On failure, the follow box is set to the opposite of its current check state, without a
      // new request.
      controllHolder.setFouce(!controllHolder.cb_fouce.isChecked());
    } else if (type == OnBack.Type.GOOOD) {
      controllHolder.setGoodEnable(true);
      // A failed like re-enables the button and shows data in a toast, so data must be a String
      // for this type.
      ToastUtil.showToast(context, (String) data);
    }
  }

  @Override
  public void onSuccess(OnBack.Type type, Object data) {
    if (type == OnBack.Type.FOUCE) {
      controllHolder.setFouceEnable(true);
      // On success, the returned string replaces the shown count and true is passed, unlike the
      // initial fill in setUi.
      controllHolder.setFouce((String) data, true);
    } else if (type == OnBack.Type.GOOOD) {
      controllHolder.setGoodEnable(true);
      controllHolder.setGood((String) data, true);
    } else if (type == OnBack.Type.DIAMOND) {
      // A DIAMOND result carries a Long, which is passed to the gift panel's setCoin.
      panelGift.setCoin((Long) data);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Room room = (Room) parent.getAdapter().getItem(position);
    // Tapping the room already shown does nothing and leaves the list open. Any other room starts
    // a new room-info task and closes the list before the reply arrives.
    if (room != null && anchorUid != room.anchorUid) {
      new GetRoomInfoTask(context, room.anchorUid).start();
      panel_room_list.setOpen(false, true);
    }
  }

  public void play(String url) {
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(final MediaPlayer mp, int what, int extra) {
        // The error toast is posted to the UI thread, and returning true marks the error as
        // handled.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            ToastUtil.showToast(context, R.string.zhibo_error);
          }
        });
        return true;
      }
    });
    videoView.setVideoPath(url);
    videoView.requestFocus();
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        videoView.setVideoLayout(2, 0);
      }
    });
  }

}
