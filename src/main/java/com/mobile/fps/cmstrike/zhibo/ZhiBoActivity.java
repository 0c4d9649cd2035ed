/*
 * Plays one anchor's live video with a danmaku overlay, plus sliding panels for gifts, the good
 * list, the room list and danmaku settings. onCreate reads the anchor uid from the intent, binds
 * views, sets up the danmaku engine, builds the panel holders and starts GetRoomInfoTask. If any
 * setup step throws, it opens ZhiboLiveActivity instead and finishes. A successful room lookup
 * calls setUi to start playback and fill the controls, then startTimer creates a TimerTask for
 * that anchor. Message and gift batches arrive through getDanmuku and getGift, and follow, like
 * and coin requests report back through onSuccess and onFail, keyed by Type.
 */
package com.mobile.fps.cmstrike.zhibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.mobile.fps.cmstrike.zhibo.net.task.SubmitDanmukuTask;
import com.mobile.fps.cmstrike.zhibo.net.task.SubmitFouceTask;
import com.mobile.fps.cmstrike.zhibo.net.task.SubmitGoodTask;
import com.mobile.fps.cmstrike.zhibo.utils.DanmukuUtil;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.ScreenUtil;
import com.mobile.fps.cmstrike.zhibo.utils.TimerTask;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;
import com.mobile.fps.cmstrike.zhibo.widget.interpolator.BounceInterpolator;
import com.mobile.fps.cmstrike.zhibo.widget.interpolator.EasingType;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.master.flame.danmaku.controller.DrawHandler;
import nd.master.flame.danmaku.controller.IDanmakuView;
import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;
import nd.master.flame.danmaku.danmaku.model.DanmakuTimer;
import nd.master.flame.danmaku.danmaku.model.IDanmakus;
import nd.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import nd.master.flame.danmaku.danmaku.model.android.Danmakus;
import nd.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class ZhiBoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, MediaControllHolder.DanmukuAction,
        Panel.OnPanelListener, OnBack, TimerTask.Notify, AdapterView.OnItemClickListener, View.OnClickListener {

    private VideoView videoView;
    private IDanmakuView danmakuView;// 弹幕view
    public MediaControllHolder controllHolder;
    public Panel panel_room_list, panel_good_list, panel_gift, panel_danmuku_set, panel_single_gift;

    public PanelDanmukuSet panelDanSet;
    public PanelRoomList panelRoomList;
    public PanelAnchorList panelGoodList;
    public PanelGift panelGift;
    public PanelSingleGift panelSingleGift;
    public TimerTask timerTask;

    private DanmakuContext mContext;
    private BaseDanmakuParser parser;
    /**
     * Messages from the previous getDanmuku batch, keyed by id; used to skip messages that were
     * already shown.
     */
    public HashMap<Integer, Danmuku> lastDanmu = new HashMap<Integer, Danmuku>();
    /**
     * Gifts from the previous getGift batch, keyed by giftid.
     */
    public HashMap<Integer, Gift> lastGift = new HashMap<Integer, Gift>();

    /**
     * Anchor currently on screen. It starts as the intent extra from initData and is replaced in
     * setUi whenever a room loads.
     */
    public int anchorUid;

    public void L(String str) {
        Log.e("Unity", str);
    }

    @Override
    public void getDanmuku(List<Danmuku> newmess) {
        // Shows only messages whose id was not in the previous batch; with duplicate ids in one
        // batch the last one wins. Example: lastDanmu {1,2}, batch {2,3}: only 3 is sent and
        // lastDanmu becomes {2,3}.
        HashMap<Integer, Danmuku> temp = new HashMap<Integer, Danmuku>();
        for (Danmuku info : newmess) {
            temp.put(info.id, info);
        }
        for (int key : lastDanmu.keySet()) {
            if (temp.containsKey(key)) {
                temp.remove(key);
            }
        }

        for (Map.Entry<Integer, Danmuku> info : temp.entrySet()) {
            // Passes false, so a message received in a batch is drawn locally but not submitted to
            // the server again.
            onSend(info.getValue(), false);
            try {
                // Sleeps 20 ms after each new message, so a batch with n new messages blocks the
                // calling thread for about 20·n ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The whole batch, not just its new entries, becomes the reference for the next call.
        lastDanmu.clear();
        for (Danmuku info : newmess) {
            lastDanmu.put(info.id, info);
        }
    }

    /**
     * Keeps only gifts whose giftid appears in both the previous batch and this one, taking the
     * previous batch's object for each, and hands them to panelSingleGift. Gifts that appear only
     * in this batch just go into lastGift. Example: lastGift {7,8}, batch {8,9}: alterData holds
     * the old gift 8, and lastGift becomes {8,9}.
     */
    @Override
    public void getGift(List<Gift> newmess) {
        HashMap<Integer, Gift> temp = new HashMap<Integer, Gift>();
        for (Gift info : newmess) {
            temp.put(info.giftid, info);
        }
        List<Gift> alterData = new ArrayList<Gift>();
        for (int key : lastGift.keySet()) {
            if (temp.containsKey(key)) {
                alterData.add(lastGift.get(key));
            }
        }
        lastGift.clear();
        lastGift.putAll(temp);
        panelSingleGift.addAll(alterData);
    }

    /**
     * Builds mContext, which testDanmaku later passes to prepare, and installs the callback that
     * starts drawing once the engine is ready. Right-to-left scrolling danmaku are capped at five
     * lines.
     */
    public void initDanMaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);
        mContext = DanmakuContext.create();
        // Duplicate merging is off, so identical texts each appear separately. Scroll speed and
        // text size are both scaled by 1.2.
        mContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                // Drawing starts only after danmakuView.prepare in testDanmaku has finished and
                // the engine reports prepared.
                danmakuView.start();
            }
        });
        danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

            @Override
            public void onDanmakuClick(BaseDanmaku latest) {
            }

            @Override
            public void onDanmakuClick(IDanmakus danmakus) {
            }
        });
    }

    /**
     * A missing extra defaults to 0, and an anchor uid of 0 makes the page call finish.
     */
    public void initData() {
        int anchorUid=getIntent().getIntExtra("intent_anchor_uid", 0);
        if(anchorUid==0)finish();
        this.anchorUid=anchorUid;
    }

    /**
     * Must run after initView, because each holder wraps a Panel found there. panelGift starts
     * with the intent's anchor uid; setUi updates it later.
     */
    public void initHolder() {
        controllHolder = new MediaControllHolder(this, this);
        controllHolder.setPlayCheckListen(this);
        controllHolder.setOnStateListen(this);
        controllHolder.setEditListener(this);
        panelGoodList = new PanelAnchorList(panel_good_list, context);
        panelRoomList = new PanelRoomList(panel_room_list, context);
        panelRoomList.onItemClick(this);
        panelDanSet = new PanelDanmukuSet(panel_danmuku_set, context);
        panelGift = new PanelGift(panel_gift, context, anchorUid);
        panelSingleGift = new PanelSingleGift(panel_single_gift, this);
        panelGift.setAdapter();
    }

    /**
     * Any failure here, such as casting a view to the wrong type, is thrown back to onCreate,
     * which falls back to ZhiboLiveActivity.
     */
    public void initView() throws Exception {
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
        // No panel listener is set on this panel or on panel_single_gift, so onPanelOpened never
        // fires for either of them.
        panel_danmuku_set = (Panel) findViewById(R.id.panel_danmuku_set);
        panel_danmuku_set.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_danmuku_set).setOnClickListener(this);
        findViewById(R.id.iv_gift).setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.videoview);
        danmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
    }

    /**
     * Releases the danmaku engine after the default back handling. Setting the field to null stops
     * onPause, onResume and onDestroy from touching the released view.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    /**
     * One handler serves three toggles, told apart by view id: play/pause, follow, and danmaku
     * visibility.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.rb_play) {
            ((CheckBox) buttonView).setButtonDrawable(R.drawable.icon_control_pause);
            if (videoView != null) {
                // A checked play box pauses the stream; an unchecked one restarts it.
                if (isChecked) {
                    videoView.pause();
                    controllHolder.setPlay();
                } else {
                    videoView.start();
                    controllHolder.setPause();
                }
            }
        } else if (buttonView.getId() == R.id.tv_fouce) {
            // Sends the new follow state to the server. The control stays disabled until onSuccess
            // or onFail for Type.FOUCE re-enables it.
            new SubmitFouceTask(context, Data.play_id, anchorUid, isChecked, this).start();
            controllHolder.setFouceEnable(false);
        } else if (buttonView.getId() == R.id.btn_open) {
            if (isChecked) {
                if (danmakuView != null) {
                    danmakuView.show();
                }
                this.controllHolder.setOpen(true);
            } else {
                if (danmakuView != null) {
                    danmakuView.hide();
                }
                this.controllHolder.setOpen(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on a panel that is already closed matches no branch and does nothing, because no
        // later branch tests panel ids.
        if (id == R.id.panel_gift && panel_gift.isOpen()) {
            panel_gift.setOpen(false, true);
            return;
        } else if (id == R.id.panel_danmuku_set && panel_danmuku_set.isOpen()) {
            panel_danmuku_set.setOpen(false, true);
            return;
        } else if (id == R.id.panel_good_list && panel_good_list.isOpen()) {
            panel_good_list.setOpen(false, true);
            return;
        } else if (id == R.id.panel_room_list && panel_room_list.isOpen()) {
            panel_room_list.setOpen(false, true);
            return;
        } else if (id == R.id.view_control) {
            controllHolder.close();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_goods) {
            // Sends a like with the player's id, level and name. The button stays disabled until
            // onSuccess or onFail for Type.GOOOD re-enables it.
            new SubmitGoodTask(context, Data.play_id, Data.play_level, anchorUid, Data.play_name, this).start();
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

    /**
     * The setup order matters. initView binds the views every later step uses, initDanMaku builds
     * mContext before testDanmaku prepares the view with it, and initHolder must create panelGift
     * and controllHolder before GetRoomInfoTask's result reaches setUi.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only logs whether Vitamio reports itself initialized; nothing below depends on the
        // result.
        L("isInitialized" + Vitamio.isInitialized(this.getApplicationContext()));
        setContentView(R.layout.activity_zhibo);
        initData();
        try {
            initView();
            initDanMaku();
            testDanmaku();
            initHolder();
            new GetRoomInfoTask(context, anchorUid).start();
        } catch (Exception e) {
            // Any setup exception hands the anchor uid to ZhiboLiveActivity and closes this page.
            L("init eror ，start backup activity");
            startLiveActivity();
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Each resource is null-checked because setup can stop partway, and onBackPressed may
        // already have released the danmaku view.
        super.onDestroy();
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        if (timerTask != null) {
            timerTask.stopTimer();
        }
        if (panelDanSet != null) panelDanSet.clear();
        if (panelRoomList != null) panelRoomList.clear();
        if (panelGoodList != null) panelGoodList.clear();
        if (panelGift != null) panelGift.clear();
        if (panelSingleGift != null) panelSingleGift.clear();
        if (controllHolder != null) controllHolder.clear();
    }

    @Override
    public void onFail(Type type, Object msg) {
        // On a follow failure, the control is re-enabled. On a like failure, the control is
        // re-enabled and msg is shown as a toast, so msg must be a String for GOOOD.
        if (type == Type.FOUCE) {
            controllHolder.setFouceEnable(true);
            // Flips the checkbox back to undo the toggle the user made, without a new request.
            controllHolder.setFouce(!(controllHolder.cb_fouce.isChecked()));
        } else if (type == Type.GOOOD) {
            controllHolder.setGoodEnable(true);
            ToastUtil.showToast(context, (String) msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Starts a new lookup only when the chosen room belongs to a different anchor. setUi then
        // replaces anchorUid, and startTimer swaps out the timer for the old anchor.
        Room room = (Room) parent.getAdapter().getItem(position);
        if (room != null && anchorUid != room.anchorUid) {
            new GetRoomInfoTask(context, room.anchorUid).start();
            panel_room_list.setOpen(false, true);
        }
    }

    @Override
    public void onPanelClosed(Panel panel) {
    }

    /**
     * Refreshes the gift, room list or good list panel each time it opens. Other panels are
     * ignored.
     */
    @Override
    public void onPanelOpened(Panel panel) {
        if (panel.getId() == panel_gift.getId()) {
            panelGift.onMyResume();
        } else if (panel.getId() == panel_room_list.getId()) {
            panelRoomList.onMyResume();
        } else if (panel.getId() == panel_good_list.getId()) {
            panelGoodList.onMyResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    /**
     * Resumes only a danmaku view that is prepared and currently paused, matching the pause in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    @Override
    public void onSend(Danmuku content, boolean issend) {
        DanmukuUtil.sendTextDanmuku(context, mContext, danmakuView, content.danmakutext, content.isFliter);
        if (issend) {
            new SubmitDanmukuTask(context, Data.play_level, Data.play_name, anchorUid, content.danmakutext).start();
        }
    }

    @Override
    public void onSendGift(Gift gift) {
        this.panel_gift.setOpen(false, true);
        panelSingleGift.add(gift);
    }

    @Override
    public void onSuccess(Type type, Object msg) {
        if (type == Type.FOUCE) {
            controllHolder.setFouceEnable(true);
            controllHolder.setFouce((String) msg, true);
        } else if (type == Type.GOOOD) {
            controllHolder.setGoodEnable(true);
            controllHolder.setGood((String) msg, true);
        } else if (type == Type.DIAMOND) {
            panelGift.setCoin((Long) msg);
        }
    }

    public void play(String url) {
        // The error listener is set before the path. Returning true from onError marks the error
        // as handled, and the toast is posted to the UI thread.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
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

    /**
     * Looks up room info for one anchor in the background, sending the player's id and that
     * anchor's uid. The constructor flags are passed to BaseAsyncTask unchanged.
     */
    public class GetRoomInfoTask extends BaseAsyncTask {

        public int anchorUid;

        public GetRoomInfoTask(Context ctx, int anchorUid) {
            super(ctx, true, true);
            this.anchorUid = anchorUid;
        }

        @Override
        protected Object doInBackground(Object... params) {
            super.doInBackground(params);
            GetRoomInfoBuild rb = new GetRoomInfoBuild(Data.play_id, anchorUid);
            try {
                return new GetRoomInfoNet(context, rb.toJson());
            } catch (Exception e) {
                // An exception while building or sending the request makes doInBackground return
                // null.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onFailed(String msg) {
            ToastUtil.showToast(context, R.string.zhibo_error);
        }

        @Override
        public void onSuccess(Object result) {
            // A result that is not a RoomInfo, or a RoomInfo with no live URL, is ignored with no
            // message and no timer.
            if (result != null && result instanceof RoomInfo) {
                RoomInfo info = (RoomInfo) result;
                if (info.liveurl != null) {
                    setUi(info);
                    startTimer();
                }
            }
        }
    }

    /**
     * Makes the loaded anchor the current one, so later follow, like, danmaku and gift requests
     * use this uid. Must run after initHolder, since it writes to panelGift and controllHolder.
     */
    public void setUi(RoomInfo anchor) {
        anchorUid = anchor.anchorUid;
        panelGift.anchorUid = anchorUid;
        play(anchor.liveurl);
        controllHolder.setTitle(anchor.anchorNickname + ":" + anchor.title);
        controllHolder.setFouce(anchor.accentionnumber, false);
        controllHolder.setGood(anchor.upnum, false);
        // setFouce sets the box from server data without sending a follow request.
        controllHolder.setFouce(anchor.isFouce());
        controllHolder.setOnFouceListener(this);
    }

    /**
     * Fallback page when setup fails; it receives the same anchor uid.
     */
    public void startLiveActivity() {
        Intent intent = new Intent(context, ZhiboLiveActivity.class);
        intent.putExtra("intent_anchor_uid", anchorUid);
        startActivity(intent);
    }

    /**
     * Keeps one timer per anchor. A timer for a different anchor is cleared and replaced; a timer
     * already for this anchor is left running. Example: a timer on uid 5 followed by a switch to
     * uid 9 clears the old timer and starts one for 9; loading uid 9 again leaves that timer
     * alone.
     */
    public void startTimer() {
        if (timerTask != null && this.timerTask.anchorUid != anchorUid) {
            timerTask.clearTimer();
            timerTask = null;
        }
        if (timerTask == null) {
            timerTask = new TimerTask(this, this);
            timerTask.setAnchor(Data.play_id, anchorUid).startTimer();
        }
    }

    /**
     * Prepares the danmaku view with a parser that yields an empty Danmakus, so nothing preloaded
     * is shown. mContext must already have been built by initDanMaku.
     */
    public void testDanmaku() {
        ScreenUtil.initScreen(this);
        if (danmakuView != null) {
            parser = new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
            danmakuView.prepare(parser, mContext);
            danmakuView.showFPS(false);
            danmakuView.enableDanmakuDrawingCache(true);
            ((View) danmakuView).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the danmaku layer closes the first open panel in this order. With
                    // no panel open, it toggles the soft keyboard when the input method is not
                    // active, and otherwise shows the controls.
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
                            // 切换软键盘
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            controllHolder.show();
                        }
                    }
                }
            });
        }
    }
}
