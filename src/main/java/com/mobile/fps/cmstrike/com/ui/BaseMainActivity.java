/*
 * Connects a Unity game activity to a platform SDK that a subclass supplies. Each public Platform*
 * entry point logs its call, parses any JSON argument and caches role or payment fields, then
 * usually posts the matching abstract *ND hook onto the UI thread through the static act. The
 * lifecycle callbacks keep foreground and background state in static fields and forward to the ND
 * hooks. They also register the battery and connectivity receivers on every resume and unregister
 * them on pause and stop. Role info from PlatformRoleInfo feeds later calls: onNewIntent hands it
 * back through openDJX, and the notification scheduling parses its player id.
 */
package com.mobile.fps.cmstrike.com.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.fps.cmstrike.com.LanyaReceiver;
import com.mobile.fps.cmstrike.com.Notify;
import com.mobile.fps.cmstrike.com.interfaces.NdCheck;
import com.mobile.fps.cmstrike.com.interfaces.UCEventInterface;
import com.mobile.fps.cmstrike.com.notify.AlarmUtil;
import com.mobile.fps.cmstrike.com.plus.ImageLoadUtil;
import com.mobile.fps.cmstrike.com.plus.WaiGuaUtil;
import com.mobile.fps.cmstrike.com.utils.NdJni;
import com.mobile.fps.cmstrike.com.utils.Restart;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;
import com.quaveren.cmswat.baseapi.utils.ActivityUtil;
import com.quaveren.cmswat.baseapi.utils.FastClickUtil;
import com.quaveren.cmswat.baseapi.utils.L;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;
import com.quaveren.cmswat.baseapi.windows.CheckDecorView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unity3d.player.UnityPlayerActivity;

import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMainActivity extends UnityPlayerActivity implements
        NdCheck {

    /**
     * unRun is the start value and is set again in onDestroy. Run is set only when onResume
     * follows a pause, so a fresh launch stays unRun until its first background round trip. Back
     * is set in onStop.
     */
    public enum AppStatus {
        unRun, Run, Back
    }

    /**
     * Assigned in onCreate; onDestroy does not reset it, so after destruction it still points at
     * the old activity.
     */
    public static BaseMainActivity instance = null;

    public static AppStatus appStatus = AppStatus.unRun;
    /**
     * Set to true by onPause and onStop and cleared by onResume, which uses it to tell a return
     * from the background apart from the first resume.
     */
    public static boolean isAppBack = false;

    /**
     * Context that most entry points use for runOnUiThread, dialogs and system services. It is
     * null until onCreate runs, so any Platform* call made before then fails.
     */
    public static Activity act = null;

    /**
     * Role cache that PlatformRoleInfo writes. It stays empty until role info arrives, and
     * onNewIntent, PlatformLevelUp, registNotify and unregistNotify read it.
     */
    public String servername1 = "";
    public String rolename1 = "";
    public String rolelevel1 = "";
    public String serverid1 = "";
    public String playerid1 = "";
    /**
     * price1 and ext are overwritten on every PlatformPay call. regist is overwritten only when
     * the product JSON has a regist key, so otherwise the previous purchase's value is passed on.
     */
    public String price1 = "";
    public String regist = "";
    public String ext = "";

    /**
     * Set by PlatformPay from the required symbol and globalID keys. Both are stored before the
     * extension key is read, so they can change even when the payment is abandoned.
     */
    public String symbol;
    public String globalID;

    public CheckDecorView checkDecorView;

    public UCEventInterface ucEvent;

    String waiguaPackageNames;
    int detectionWaiguaTime = 30;

    public ProgressDialog progressDialog;

    /**
     * Any dialog already shown is dismissed first, so at most one dialog is tracked at a time. The
     * new dialog is built on act and can be cancelled with the back key.
     */
    public void showNDDialog(String notice, String waitingText) {
        if (progressDialog != null) {
            dismissNDDialog();
        }
        progressDialog = null;
        progressDialog = ProgressDialog.show(act, notice, waitingText);
        progressDialog.setCancelable(true);
    }

    /**
     * Skips the dismiss while act is finishing, and dismisses only a dialog that is still showing.
     */
    public void dismissNDDialog() {
        if (act.isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The connectivity service is looked up through the static act rather than the context
     * argument, so act must already be set. It returns true only when an active network exists and
     * its type is Wi-Fi; any other network, or none at all, gives false.
     */
    public static boolean isOnWIFI(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) act
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            return false;
        } else {
            return false;
        }

    }


    /**
     * Only a gain of focus reaches checkDecorView; losing focus is passed only to the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (checkDecorView != null) {
                checkDecorView.focus(true);
            }
        }
    }

    /**
     * A relaunch of this single activity brings fresh caller and echo_str extras. They are read
     * first, and then the role fields cached by the last PlatformRoleInfo are handed back, which
     * are empty strings if no role info has arrived yet.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.d("onNewIntent");
        getDJXInfo(intent);
        openDJX(playerid1, rolename1, serverid1, servername1);
    }

    /**
     * These are new objects on every registReceiver call, and unRegistReceiver releases whichever
     * pair was registered last.
     */
    BatteryReceiver batteryReceiver;
    IntentFilter batteryintentFilter;

    WebChangeReceiver webChangeReceiver;
    IntentFilter webChangeinterFilter;


    /**
     * Called on every onResume and balanced by unRegistReceiver in onPause and onStop. The two
     * flags record that each receiver is live so that it is unregistered only once.
     */
    public void registReceiver() {
        // 注册电池监听
        batteryintentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once and lastBattery refreshes on every resume.
        registerReceiver(batteryReceiver, batteryintentFilter);
        isBatteryReceiver = true;

        // 网络变化监听
        webChangeinterFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        webChangeReceiver = new WebChangeReceiver();
        registerReceiver(webChangeReceiver, webChangeinterFilter);
        isWebChangeReceiver = true;


    }


    /**
     * getDJXInfo runs before anything else so that launch extras are captured even if a later step
     * fails. CheckDecorView receives the shared handler and starts checking at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDJXInfo(getIntent());
        instance = this;
        ActivityUtil.add(this);
        checkDecorView = new CheckDecorView(this, handler);
        if (checkDecorView != null) {
            checkDecorView.check();
        }


        // act must be set before PlatformInit, because PlatformInit posts through
        // act.runOnUiThread.
        act = this;
        if (getPackageName().contains("baidu")) {
            PlatformInit();//直接调用Init
        }
        if (ucEvent != null) {
            ucEvent.ucAppStart();
        }
        new WaiGuaUtil(this, handler).start();

    }

    private boolean isChangeScreenRate = true;

    public void setChangeScreenRate(boolean changeScreenRate) {
        isChangeScreenRate = changeScreenRate;
    }


    /**
     * Created when the activity object is built, so it is bound to the looper of the thread that
     * constructs the activity. CheckDecorView and WaiGuaUtil both receive it.
     */
    private Handler handler = new Handler();

    /**
     * The identifier comes entirely from the subclass's PlatformSdkIdND.
     */
    public String PlatformSdkId() {
        return PlatformSdkIdND();
    }

    public abstract void onNDStop();

    public abstract void onNDRestart();

    public abstract void onNDActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onNDDestroy();

    public abstract String PlatformSdkIdND();

    public abstract void onNDResume();

    public abstract void onNDPause();

    public abstract void PlatformInitND();

    public abstract void PlatformLoginND();

    public abstract void PlatformPayND(String productId, String productName,
                                       String productDesc, String money, String unit, String coinNum,
                                       String rmb2moneyRate, String serverId, String extension, String regist);

    public abstract void PlatformRoleInfoND(String sendtype, String playerid,
                                            String rolename, String rolelevel, String viplevel,
                                            String serverid, String servername, String laborunion);

    public abstract void PlatformExitGameND();

    public abstract void PlatformExitCallbackND();

    public abstract void PlatformLogoutND();

    public abstract void PlatformOpenURLND(String url);

    public abstract void PlatformOpenQQND(String qq);

    public abstract void PlatformOpenZhiboND(String data);

    public abstract void PlatformShareND(String data);

    public abstract void PlatformCreateInfoND(String data);

    public abstract void PlatformRegistNotifyND(String data);

    public abstract void PlatformUnRegistNotifyND(String data);

    public abstract void PlatformLevelUpND(String rolelevel);

    /**
     * Returns the URL unchanged; a subclass can override it to rewrite the host.
     */
    public String PlatformHttpDns(String url) {
        return url;
    }

    /**
     * Extras of the launching intent, refreshed by getDJXInfo on create and on each new intent. A
     * missing extra leaves the field null.
     */
    String caller = "";
    String echo_str = "";

    /**
     * Exceptions are caught and logged, so a bad intent never stops onCreate or onNewIntent.
     */
    public void getDJXInfo(Intent intent) {
        L.djx("获取电竞侠数据");
        try {
            caller = intent.getStringExtra("caller");
            echo_str = intent.getStringExtra("echo_str");
            L.djx("caller:" + caller + "||echo_str" + echo_str);
        } catch (Exception e) {
            e.printStackTrace();
            L.djx("获取电竞侠数据出错" + e.toString());
        }
    }

    /**
     * 把角色信息回传电竞侠
     *
     * @param roleId
     * @param roleName
     * @param zoneId
     * @param zoneName
     */
    public void openDJX(String roleId, String roleName, String zoneId,
                        String zoneName) {
        // A hand-back is sent only when both extras were present and not empty; otherwise it is
        // only logged and nothing is sent.
        if (caller == null || caller.equals("") || echo_str.equals("")) {
            L.djx("电竞侠数据为空" + "caller:" + caller + "||echo_str"
                    + echo_str);
            return;
        }
        Intent intent = new Intent();
        intent.setAction("userinfo.push");
        intent.setData(Uri.parse("pull://djx/userInfo"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("caller", caller);
        // echo_str is sent twice, once parsed as the long "reqts" and once as the original string.
        // One that is no number fails the hand-back in the catch below.
        try {
            intent.putExtra("reqts", Long.parseLong(echo_str));
            intent.putExtra("echo_str", echo_str);
            JSONObject user_info = new JSONObject();
            user_info.put("role_id", roleId);
            user_info.put("role_name", roleName);
            user_info.put("zone_id", zoneId);
            user_info.put("zone_name", zoneName);
            intent.putExtra("user_info", user_info.toString());
            L.djx("把数据回传电竞侠" + "caller" + caller + "reqts"
                    + echo_str + "user_info" + user_info.toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            L.djx("回传电竞侠失败" + e.toString());
        }
    }


    /**
     * 调用unity，重生
     */
    public void PlatFormRegen() {


        L.d("PlatFormRegen()");
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Notify.toNoRegeng();
            }
        });

    }

    /**
     * 直接弹出
     *
     * @param msg
     */
    public void T(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 主线程代码
                ToastUtil.showToast(getApplicationContext(), msg);
            }
        });
    }

    /**
     * Looks up the string resource, then shows it through T(String).
     */
    public void T(int id) {
        T(getString(id));
    }

    /**
     * 把包名通知给 Unity
     */
    public void PlatformGetPackageName() {

        L.d("PlatformGetPackageName()");
        Notify.toPackageName(getPackageName());
    }

    /**
     * 重启
     */
    public void PlatFormRestart() {

        L.d("PlatFormRestart()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Restart.getInstance("").restart();
            }
        });

    }


    /**
     * The ND resume hook and Notify.toOnResume run only after a pause has set isAppBack, so the
     * first resume after onCreate skips them. Receivers are registered on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        L.d("MainActivity.java onResume() be call");
        if (isAppBack) {
            appStatus = AppStatus.Run;
            isAppBack = false;
            onNDResume();
            L.d("游戏恢复到前台");
            Notify.toOnResume();
        }

        registReceiver();

        if (ucEvent != null) {
            ucEvent.ucCheck();
        }

    }

    /**
     * Each unregister is guarded by its flag and wrapped in its own try, so a failure on the
     * battery receiver still lets the network receiver be released.
     */
    public void unRegistReceiver() {
        // 取消注册电池监听
        try {
            if (batteryReceiver != null && isBatteryReceiver) {
                unregisterReceiver(batteryReceiver);
                isBatteryReceiver = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 取消注册网络变化监听
        try {
            if (webChangeReceiver != null && isWebChangeReceiver) {
                unregisterReceiver(webChangeReceiver);
                isWebChangeReceiver = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Receivers are released here and again in onStop; the flags make the second call do nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isAppBack = true;
        onNDPause();
        L.d("onPause");
        unRegistReceiver();


    }


    /**
     * appStatus is reset before the superclass teardown, and the ND and UC hooks run after it.
     */
    @Override
    protected void onDestroy() {
        L.d("onDestroy()");
        appStatus = AppStatus.unRun;
        super.onDestroy();
        onNDDestroy();


        if (ucEvent != null) {
            ucEvent.ucStop();
        }


    }


    /**
     * Request code 10001 goes only to the superclass and skips onNDActivityResult; every other
     * code reaches the subclass hook first and then the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("googlepay", "request:" + requestCode + "   data " + intent);
        if (requestCode == 10001) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        onNDActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Marks the app as backgrounded, notifies Notify.toBackground, and only then calls the
     * subclass stop hook.
     */
    @Override
    protected void onStop() {
        super.onStop();
        L.d("onStop()");
        unRegistReceiver();
        isAppBack = true;
        appStatus = AppStatus.Back;
        Notify.toBackground();

        onNDStop();

    }

    @Override
    protected void onRestart() {
        L.d("onRestart()");
        super.onRestart();
        onNDRestart();

    }

    /**
     * Reports the cached lastBattery value and does not query the battery, so it reflects the most
     * recent broadcast, or the start value of 100.
     */
    public void getBattery() {
        L.d("getBattery()");
        Notify.toBattery(lastBattery);
    }

    /**
     * Does the same classification as WebChangeReceiver but on demand and with local variables. If
     * a network type has no info, the exception leaves a state null and nothing is reported.
     */
    public void getConncetInfo() {
        L.d("getConncetInfo()");
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = null;
        NetworkInfo.State mobileState = null;
        try {
            wifiState = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
            mobileState = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();
        } catch (Exception e) {
            L.net("ConncetInfo" + e.toString());
        }
        // Only-mobile reports 1, only-Wi-Fi reports 2, and neither reports 0. When both are
        // connected, none of the branches matches and nothing is reported.
        if (wifiState != null
                && mobileState != null
                && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED == mobileState) {
            L.net("手机网络连接成功！");
            Notify.toConnect("1");
        } else if (wifiState != null
                && mobileState != null
                && NetworkInfo.State.CONNECTED == wifiState
                && NetworkInfo.State.CONNECTED != mobileState) {
            L.net("无线网络连接成功！");
            Notify.toConnect("2");
        } else if (wifiState != null
                && mobileState != null
                && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED != mobileState) {
            L.net("手机没有任何网络...");
            Notify.toConnect("0");
        }


    }

    /**
     * Read and written only inside the UI-thread runnable, so concurrent calls from other threads
     * still initialize only once.
     */
    boolean isInitStart = false;

    /**
     * 初始化，在 UI 线程中只执行一次
     */

    public void PlatformInit() {
        L.d("PlatformInit()");
        // The guard is checked inside the posted runnable rather than before posting, so two quick
        // calls that queue two runnables still run PlatformInitND once.
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isInitStart) {
                    isInitStart = true;
                    PlatformInitND();
                }
            }
        });

    }

    /**
     * 登入
     */
    public void PlatformLogin() {
        L.d("PlatformLogin()");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformLoginND();
            }
        });

    }

    /**
     * 上报角色信息
     *
     * @param roleInfoJson
     */
    public void PlatformRoleInfo(String roleInfoJson) {
        L.d("PlatformRoleInfo" + roleInfoJson);
        JSONObject json;
        try {
            json = new JSONObject(roleInfoJson);
            final String sendtype = json.getString("sendtype");
            final String playerid = json.getString("playerid");
            final String rolename = json.getString("rolename");
            final String rolelevel = json.getString("rolelevel");
            final String viplevel = json.getString("viplevel");
            final String serverid = json.getString("serverid");
            final String servername = json.getString("servername");
            final String laborunion = json.getString("laborunion");


            // The fields are cached synchronously, before the UI-thread post, so a following
            // openDJX, PlatformLevelUp or registNotify sees them even if the ND hook has not run
            // yet.
            servername1 = servername;
            rolename1 = rolename;
            rolelevel1 = rolelevel;
            serverid1 = serverid;
            playerid1 = playerid;

            // The UC hook receives the whole parsed object re-serialized, not the individual
            // fields.
            if (ucEvent != null) {
                ucEvent.ucGetRoleInfo(json.toString());
            }

            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    PlatformRoleInfoND(sendtype, playerid, rolename, rolelevel,
                            viplevel, serverid, servername, laborunion);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 充值
     *
     * @param productJson
     */
    public void PlatformPay(String productJson) {

        L.d("PlatformPay()" + productJson);
        try {
            JSONObject productInfo = new JSONObject(productJson);
            final String product_id = productInfo.getString("productId");
            final String product_name = productInfo.getString("productName");
            final String product_desc = productInfo.getString("productDesc");
            final String price = productInfo.getString("price");

            final String buyNum = productInfo.getString("buyNum");
            final String coinNum = productInfo.getString("coinNum");
            final String rmb2coinRate = productInfo.getString("currency");
            // The arguments to PlatformPayND are positional: price goes in as money, buyNum as
            // unit, currency as rmb2moneyRate and rate as serverId.
            final String serverId = productInfo.getString("rate");
            symbol = productInfo.getString("symbol");
            globalID = productInfo.getString("globalID");
            if (productInfo.has("regist"))
                regist = productInfo.getString("regist");

            final String extension = productInfo.getString("extension");
            ext = extension;
            price1 = price;

            // The regist field is read when the runnable runs rather than captured at call time,
            // so a PlatformPay call in between could change it.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlatformPayND(product_id, product_name, product_desc,
                            price, buyNum, coinNum, rmb2coinRate, serverId,
                            extension, regist);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 用户中心
     */
    public void PlatformAccountCenter() {

        L.d("打开用户中心");
    }

    /**
     * 显示悬浮窗口
     *
     * @param bool
     */
    public void PlatformShowWindowManager(String bool) {
        L.d("PlatformShowWindowManager()");
    }

    /**
     * 登出(到登陆界面)
     */
    public void PlatformLogout() {
        L.d("登出PlatformLogout()");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformLogoutND();
            }
        });
    }

    /**
     * 退出游戏
     */
    public void PlatformExitGame() {

        L.d("PlatformExitGame()");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformExitGameND();
            }
        });

    }

    /**
     * 角色登出
     */
    public void PlatFormLogout() {
        PlatformExitGame();
    }

    /**
     * 获取游戏id
     */
    public void PlatformGetGameid() {

        Notify.Role.gameId(SystemUtil.getGameid(act));
    }

    /**
     * 退出游戏
     */
    public void PlatformExit() {

        L.d("PlatformExit()");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exit();
            }
        });
    }

    /**
     * ActivityUtil.clear runs before System.exit(0) ends the whole process, including Unity, so
     * nothing after this line runs.
     */
    public void exit() {
        L.d("PlatformExit()");
        ActivityUtil.clear();
        System.exit(0);
    }

    /**
     * 设置亮度
     *
     * @param data
     */
    public void PlatFormSetBright(int data) {

        L.d("PlatFormSetBright()");
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = data / 255.0F;
        window.setAttributes(layoutParams);
    }

    /**
     * 是否连接上蓝牙手柄
     */
    public void PlatformIsLinkBluetoothHand() {

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Notify.toIsLinkBluetoothHand(LanyaReceiver
                        .IsLinkBluetoothHandle(getApplicationContext()) ? 1 : 0);
            }
        });


    }

    /**
     * 获取当前链接的蓝牙手柄
     */
    public void PlatformGetBluetoothName() {
        L.d("PlatformGetBluetoothName");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Notify.toBluetoothName(LanyaReceiver
                        .getBluetoothName(getApplicationContext()));
            }
        });


    }

    /**
     * 分享
     */
    public void PlatformShare(String picaddress) {

        L.d("PlatformShare(" + picaddress + ")");

        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlatformShareND(picaddress);
            }
        });

    }

    /**
     * Lets the subclass run the SDK exit callback flow on the UI thread.
     */
    public void PlatformExitCallback() {

        L.d("PlatformExitCallback()");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformExitCallbackND();
            }
        });

    }

    /**
     * The argument is JSON holding a level gain, not an absolute level. The gain is added to the
     * cached rolelevel1, and the ND hook receives the new total.
     */
    public void PlatformLevelUp(final String rolelevel) {

        L.d("PlatformLeveluoTp()" + rolelevel);
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject levelJson = new JSONObject(rolelevel);
                    int levelGain = levelJson.getInt("roleLevel");
                    // For example, rolelevel1 "10" with {"roleLevel":2} becomes "12". If no role
                    // info was cached, parsing "" throws, the catch swallows it and
                    // PlatformLevelUpND is not called.
                    rolelevel1 = String.valueOf((Integer.parseInt(rolelevel1)
                            + levelGain));
                    PlatformLevelUpND(rolelevel1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Passes the QQ string unchanged to PlatformOpenQQND on the UI thread.
     */
    public void PlatformOpenQQ(final String qq) {

        L.d("PlatformOpenQQ");
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlatformOpenQQND(qq);
            }
        });
    }

    /**
     * 打开直播
     *
     * @param data
     */
    public void PlatformOpenZhibo(final String data) {

        L.d("PlatformOpenZhibo()");
        if (!FastClickUtil.isFastClick(2000)) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The image loader is initialized lazily here, before the subclass hook runs,
                    // so the hook can rely on it.
                    if (!ImageLoader.getInstance().isInited()) {
                        ImageLoadUtil.init(getApplicationContext());
                    }
                    PlatformOpenZhiboND(data);
                }
            });
        }
    }

    /**
     * 创建角色（统计创建用户的时候）
     *
     * @param uid
     */
    public void PlatformCreateRole(final String uid) {

        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlatformCreateInfoND(uid);
            }
        });

    }

    /**
     * Uses the same fast-click guard as PlatformOpenZhibo, then opens the URL through the subclass
     * hook.
     */
    public void PlatformOpenNormalWeb(final String url) {


        L.d("PlatformOpenNormalWeb()" + url);
        if (!FastClickUtil.isFastClick(2000)) {
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    PlatformOpenURLND(url);
                }
            });
        }


    }

    /**
     * Unlike most entry points, this calls the ND hook on the caller's thread without posting to
     * the UI thread.
     */
    public void PlatformRegistNotify(String name) {
        L.d("PlatformRegistNotify");
        PlatformRegistNotifyND(name);
    }

    /*
     * JSON： { "name":"", "time":"", "gameId":"" }
     *
     * 调用前 注册角色信息 PlatformRoleInfo
     */
    public void registNotify(String notifyName, String className) {

        L.d("PlatformRegistNotify=" + notifyName + "--className"
                + className);

        if (TextUtils.isEmpty(notifyName)) {
            return;
        }
        try {
            JSONObject notifyJsonObject = new JSONObject(notifyName);
            int gameId = notifyJsonObject.has("gameId") ? notifyJsonObject
                    .getInt("gameId") : 0;
            String name = notifyJsonObject.has("name") ? notifyJsonObject
                    .getString("name") : "";
            long time = notifyJsonObject.has("time") ? notifyJsonObject
                    .getLong("time") : 0;
            // playerid1 must hold a decimal integer, so PlatformRoleInfo has to run first;
            // otherwise nothing is registered.
            int pid = Integer
                    .parseInt(playerid1);
            AlarmUtil.registNotify(act, className, pid, gameId, name, time);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /*
     * JSON： { "gameId":"" }
     */
    public void PlatformUnRegistNotify(String name) {
        L.d("PlatformUnRegistNotify");
        PlatformUnRegistNotifyND(name);
    }

    /**
     * Needs the same numeric playerid1 as registNotify. A non-numeric or empty id is caught and
     * nothing is cancelled.
     */
    public void unregistNotify(String notifyName, String className) {
        L.d("PlatformUnRegistNotify=" + notifyName + "--className"
                + className);
        if (TextUtils.isEmpty(notifyName)) {
            return;
        }

        try {
            JSONObject notifyJsonObject = new JSONObject(notifyName);
            int gameId = notifyJsonObject.has("gameId") ? notifyJsonObject
                    .getInt("gameId") : 0;
            int pid = Integer
                    .parseInt(playerid1);
            AlarmUtil.unregistNotify(act, className, pid, gameId);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a View, so it can serve as a layout onClick handler; it runs PlatformLogin.
     */
    public void login123(View v) {
        PlatformLogin();
    }

    /**
     * Click handler that runs PlatformExit, which ends the process.
     */
    public void uiexit(View v) {
        PlatformExit();
    }

    /**
     * Reads at most 1024 bytes in a single read and decodes the whole buffer, so longer content is
     * cut off and a shorter file leaves trailing zero bytes in the logged string.
     */
    public void ui_writefile(View view) {
        // 读取数据，其中openFileInput代表打开文件file_out.txt
        try {
            FileInputStream inStream = openFileInput("file_out.txt");
            byte[] buffer = new byte[1024];
            inStream.read(buffer);
            inStream.close();
            // 把文件中取出来的数据输出到日志
            Log.e("Unity", EncodingUtils.getString(buffer, "UTF-8"));
        } catch (Exception e) {
            Log.e("Unity", e.toString());
        }
    }

    /**
     * Click handler for PlatformInit, protected by the same run-once guard.
     */
    public void ui_init(View v) {
        PlatformInit();
    }

    /**
     * Every NdCheck method below has the same body, so the result depends only on the package name
     * and obj, never on which method is called.
     */
    @Override
    public String PlatFormGetName(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetPhone(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetCpu(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetSSD(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetPay(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetBoss(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetATM(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetLog(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetAndroid(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetIos(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetSymbian(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetStart(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetAPI(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetPlus(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    @Override
    public String PlatFormGetUpdate(String obj) {
        return NdJni.get(this.getPackageName(), obj);
    }

    /**
     * Opens the store page for this app's own package through a market: URI on the UI thread.
     */
    public void PlatFormRate() {
        L.d("PlatFormRate");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("market://details?id=" + act.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });


    }

    /**
     * Both getChannelid and getGameId go through SystemUtil with the static act.
     */
    public String getChannelid() {
        return SystemUtil.getChannelid(act);
    }

    public String getGameId() {
        return SystemUtil.getGameid(act);
    }

    /**
     * Kept as the last percentage string so BatteryReceiver can skip repeats. It starts at "100",
     * so a first reading of 100% is not reported.
     */
    private String lastBattery = "100";

    /**
     * True while the matching receiver is registered; unRegistReceiver checks them before each
     * unregister.
     */
    boolean isBatteryReceiver = false;
    boolean isWebChangeReceiver = false;

    /**
     * Registered only between onResume and onPause, so network changes while in the background are
     * not reported.
     */
    class WebChangeReceiver extends BroadcastReceiver {
        /**
         * These are fields, not locals, so they keep their values between broadcasts. If one
         * lookup throws, the state from the previous broadcast is used in the comparison.
         */
        NetworkInfo.State wifiState = null;
        NetworkInfo.State mobileState = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                wifiState = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI).getState();
                mobileState = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE).getState();
            } catch (Exception e) {
                L.net("ConncetInfo" + e.toString());
            }

            // Same mapping as getConncetInfo: 1 for mobile only, 2 for Wi-Fi only, 0 for neither,
            // and no report when both are connected.
            if (wifiState != null
                    && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED == mobileState) {
                L.net("手机网络连接成功！");
                Notify.toConnect("1");
            } else if (wifiState != null
                    && mobileState != null
                    && NetworkInfo.State.CONNECTED == wifiState
                    && NetworkInfo.State.CONNECTED != mobileState) {
                L.net("无线网络连接成功！");
                Notify.toConnect("2");
            } else if (wifiState != null
                    && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED != mobileState) {
                L.net("手机没有任何网络...");
                Notify.toConnect("0");
            }
        }

    }


    /**
     * Turns the raw level into a percentage and reports it only when it changes.
     */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Integer percentage of level over scale; for example, level 45 with scale 50
                // gives 90. A missing level gives 0, and a missing scale falls back to 100.
                if (!lastBattery.equals(String.valueOf(level * 100 / scale))) {
                    lastBattery = String.valueOf(level * 100 / scale);
                    L.d("获取到电池电量:" + lastBattery);
                    Notify.toBattery(lastBattery);
                }
            }

        }

    }

}
