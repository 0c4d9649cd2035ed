/*
 * Runs the launch screen that plays an intro video while update checks run, and moves on only once
 * both are settled. Each onResume starts a forced update check. When that ends without an update,
 * a DLL check follows, and a DLL it finds is downloaded on a worker thread that reports through
 * updateHandler. The video's end, the check results and the download results meet in shared
 * boolean flags. nextHandler and toMainAct turn those flags into a view change or a jump to
 * MainActivityclass, or to the OBB screen when configured. Subclasses supply setMainActivity and
 * goObbActivity.
 */
package com.mobile.fps.cmstrike.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.mobile.fps.cmstrike.com.BaseAPP;
import com.mobile.fps.cmstrike.com.R;
import com.mobile.fps.cmstrike.com.plus.CmswatApi;
import com.mobile.fps.cmstrike.com.updata.DownFileThread;
import com.mobile.fps.cmstrike.com.updata.ForceUpdate;
import com.mobile.fps.cmstrike.com.updata.ReGengDll;
import com.mobile.fps.cmstrike.com.utils.CmswatConfig;
import com.mobile.fps.cmstrike.com.utils.DialogUtil;
import com.mobile.fps.cmstrike.com.utils.DllUtils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;
import com.quaveren.cmswat.baseapi.ui.BaseNDActivity;
import com.quaveren.cmswat.baseapi.utils.ActivityUtil;
import com.quaveren.cmswat.baseapi.utils.L;

public abstract class BaseMainVideo extends BaseNDActivity {
    /**
     * True once the video has ended, or from the start when none is played. noUpdata reads it to
     * decide whether to leave at once.
     */
    public boolean isVideoOk = false;
    /**
     * Set while the forced update, DLL check or download is under way. A video that ends while it
     * is set switches to the download view instead of leaving.
     */
    public boolean isAllCheckBool = false;
    /**
     * Gate read by toMainAct. A check error or a failed download clears it, so nothing leaves this
     * screen until a retry succeeds.
     */
    public boolean isToMainActivity = true;
    /**
     * Latest created instance, used as the owner of retry dialogs and for checkNewDll.
     */
    public static BaseMainVideo instance;
    public static Class<?> MainActivityclass;
    public static final int CHANGE_VIEW = 1;
    public static final int START_DOWNLOAD = 3;
    public static final int TO_MAIN = 4;
    public boolean isDownLoadOk = false;
    public Activity act;
    public VideoView vv_player;


    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        act = this;
    }

    /**
     * 判断是否全部请求结束，启动正常流程。
     * 第一次进入程序，请求是否需要强制热更
     * 强制更新成功，回退，activty.onResume,进行循环请求
     * <p/>
     * 每次进入，看dll是否热更
     * 看后台设置是否需要强制热更
     */
    public boolean isForceUpdate = true;

    /**
     * Starts true. noUpdata clears it when the video has not ended yet, and updata sets it again.
     * Only the no-video branch of onCreate reads it.
     */
    public boolean isUpdata = true;

    public abstract void setMainActivity();

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the forced update check repeats each time this screen returns
        // to the front.
        DllUtils.del(this);
        startForceUpdate();

    }

    public MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            /**
             * 视频播放完成，判断是否弹出升级窗口
             */
            isVideoOk = true;
            // Example: the DLL check finds nothing while the video still plays, so noUpdata clears
            // isAllCheckBool and this video end goes straight to TO_MAIN. While a download runs, a
            // video end only switches the view.
            if (!isForceUpdate && !isAllCheckBool && isToMainActivity) {
                nextHandler.sendEmptyMessage(TO_MAIN);
            } else {
                nextHandler.sendEmptyMessage(CHANGE_VIEW);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        /**
         * 屏蔽手机栈混乱
         */
        if (BaseAPP.flag == -1) {
            BaseAPP.flag = 0;// 实例化完成后将 flag 恢复到初始值
            finish();
            return;
        }
        // A duplicate launch finishes here. Up to KitKat that is when a main activity instance
        // already exists; above that, when this activity is not the root of its task.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (BaseMainActivity.instance != null) {
                finish();
                return;
            }
        } else {
            if (!isTaskRoot()) {
                finish();
                return;
            }
        }
        ActivityUtil.add(this);
        setContentView(R.layout.activity_main_video);

        // Subclass hook, called before any handler message sent from here can reach toMainAct.
        setMainActivity();

        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        if (iv_icon != null) {
            try {
                iv_icon.setImageResource(ResUtil.getResByType(context, ResUtil.RES_TYPE_MIPMAP, CmswatApi.APP_LOADING));
            } catch (Exception e) {
                e.printStackTrace();
                iv_icon.setVisibility(View.GONE);
            }
        }

        // These views must exist before onResume calls startForceUpdate, which uses iv_loading.
        iv_loading = (ImageView) findViewById(R.id.iv_show);
        tv_status = (TextView) findViewById(R.id.tv_status);
        layout_dll = (LinearLayout) findViewById(R.id.layout_dll);

        vv_player = (VideoView) findViewById(R.id.videoView1);
        vv_player.setOnCompletionListener(onCompletionListener);
        if (isShowVideo() && ResUtil.hasVideo(this)) {
            // Plays the video bundled as a resource through an android.resource URI of this
            // package.
            vv_player.setVideoPath("android.resource://" + getPackageName() + "/" + ResUtil.getVideo(this));
            vv_player.start();
            isVideoOk = false;
        } else {
            isVideoOk = true;
            // Without a video the screen moves on at once. On first creation isAllCheckBool is
            // still false and isUpdata still true, so this sends CHANGE_VIEW.
            if (isAllCheckBool) {
                nextHandler.sendEmptyMessage(CHANGE_VIEW);
            } else {
                if (!isUpdata) {
                    nextHandler.sendEmptyMessage(TO_MAIN);
                } else {
                    nextHandler.sendEmptyMessage(CHANGE_VIEW);
                }

            }
        }
    }

    public boolean isShowVideo() {
        return CmswatConfig.isVideo(context);
    }

    public ImageView iv_loading;
    public TextView tv_status;
    public LinearLayout layout_dll;


    public void changeViewDownload() {
        if (layout_dll != null) {
            layout_dll.setVisibility(View.VISIBLE);
        }
        if (vv_player != null) {
            vv_player.setVisibility(View.GONE);
        }
    }

    public ForceUpdate.updatecallback updataCallback = new ForceUpdate.updatecallback() {

        @Override
        public void updateFail() {
            L.d("强制热更新--失败");
            // Clearing isForceUpdate lets a later video end move on. The retry dialog restarts the
            // whole forced update.
            isForceUpdate = false;
            try {
                new DialogUtil().buildRetry(instance, ResUtil.getString(BaseMainVideo.this, CmswatApi.UPDATE.QG_ERROR), new DialogUtil.RetryCallback() {

                    @Override
                    public void retry() {
                        startForceUpdate();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void updateCancel() {
            L.d("强制热更新--取消");
            isForceUpdate = false;
            startCheck();
        }

        @Override
        public void NoNeedUpdate() {
            isForceUpdate = false;
            startCheck();
            L.d("不需要··强制热更新");
        }

        @Override
        public void needUpdate() {
            L.d("需要··强制热更新");

        }
    };

    /**
     * Sets isAllCheckBool, starts the forced update with updataCallback as its result handler,
     * then animates iv_loading. R.drawable.am must be an animation drawable for the cast to hold.
     */
    public void startForceUpdate() {
        /**
         * 一开始就开始强制热更新
         */
        isAllCheckBool = true;
        ForceUpdate.getInstance().init(this, false, SystemUtil.getChannelid(this), updataCallback);

        iv_loading.setImageResource(R.drawable.am);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getDrawable();
        animationDrawable.start();
    }

    /**
     * The check reports back through regengCallback with updata, noUpdata or error.
     */
    public void startCheck() {
		/*dll检查是否需要热继承
		 * 启动检查dll
		 * */
        new ReGengDll(this, regengCallback);

    }

    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages come from the download thread: -1 is failure, -2 is completion, and any
            // other value is a progress percentage.
            switch (msg.what) {
                case -1:
                    L.rg("dll 下載失败，提示重试");
                    isAllCheckBool = false;
                    isDownLoadOk = true;
                    // Main waits for a finished download; a later check may download again.
                    isToMainActivity = false;
                    isDownload = false;
                    new DialogUtil().buildRetry(instance, ResUtil.getString(BaseMainVideo.this, CmswatApi.UPDATE.RG_ERROR), new DialogUtil.RetryCallback() {

                        @Override
                        public void retry() {
                            // With no URL or path stored, no download was ever found, so the check
                            // runs again. Otherwise the same file is downloaded again.
                            if (TextUtils.isEmpty(newUrl) || TextUtils.isEmpty(newPath)) {
                                startCheck();
                            } else {
                                startDownloadDll();
                            }

                        }

                    });

                    break;
                case -2:
                    // Registers the new DLL with its version and MD5 before leaving. Message 100
                    // falls to nextHandler's default branch, which calls toMainAct.
                    DllUtils.checkNewDll(instance, newVersion, newMd5);
                    isAllCheckBool = false;
                    isToMainActivity = true;
                    isDownLoadOk = true;
                    isDownload = false;
                    L.rg("dll 下載完成，進入首頁");
                    nextHandler.sendEmptyMessage(100);
                    break;

                default:
                    isAllCheckBool = true;
                    if (tv_status != null) {
                        tv_status.setText(msg.what + "%");
                    }

                    break;
            }
        }
    };

    public String newPath;
    public String newUrl;
    public String newMd5;
    public int newVersion;

    public ReGengDll.ReGengCheckBack regengCallback = new ReGengDll.ReGengCheckBack() {

        @Override
        public void updata(String url, String path, String md5, int version) {
            L.rg("檢測到熱更，需要下載");
            isUpdata = true;
            newUrl = url;
            newPath = path;
            newMd5 = md5;
            newVersion = version;
            if (isDownload) {
                L.rg("出现重复线程，避免重複下載");
                return;
            }
            isAllCheckBool = false;
            startDownloadDll();
            // Cleared by a finished (-2) or failed (-1) download, so later updata calls are ignored
            // until then.
            isDownload = true;
        }

        @Override
        public void noUpdata() {
            L.rg("未檢測到熱更，不需要下載");
            isToMainActivity = true;
            // If the video already ended, leave now. Otherwise clear the flags so onCompletion
            // sends TO_MAIN when the video ends.
            if (isVideoOk) {
                toMainAct();
            } else {
                isUpdata = false;
                isAllCheckBool = false;
            }

        }

        @Override
        public void error() {
            L.rg("熱更檢測失敗，提示錯誤并重試");
            // Shares the download-failure path, so the same retry dialog appears.
            updateHandler.sendEmptyMessage(-1);
            isToMainActivity = false;
        }
    };
    boolean isDownload = false;

    public void startDownloadDll() {
        L.a("startDownload()");
        isAllCheckBool = true;
        DownFileThread downFile = new DownFileThread(updateHandler, newUrl, newPath);
        // Old DLL files are deleted on this thread before the download thread is started.
        DllUtils.delOld(this);
        new Thread(downFile).start();

    }

    public Handler nextHandler = new Handler() {

        @Override
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TO_MAIN:
                    toMainAct();
                    break;

                case START_DOWNLOAD:
                    changeViewDownload();
                    startDownloadDll();
                    break;
                case CHANGE_VIEW:
                    changeViewDownload();
                    break;
                default:
                    toMainAct();
                    break;
            }
        }
    };


    public abstract void goObbActivity();

    public void toMainAct() {
        // Does nothing when the activity is finishing or when isToMainActivity is cleared, and it
        // does not finish this screen itself.
        if (isFinishing()) return;
        if (!isToMainActivity) {
            return;
        }
        if (CmswatConfig.isObb(context)) {
            goObbActivity();
        } else {
            Intent intent = new Intent();
            intent.setClass(
                    getApplicationContext(),
                    MainActivityclass);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is swallowed, so the user cannot leave this screen while checks and
        // downloads run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.del(this);

    }
}
