/*
 * Exercises MainActivity through the methods Unity calls and through system broadcasts. It checks
 * the messages Unity receives, the intents and alarms started, and the notifications shown. Each
 * test gets a fresh GameServer and a MainActivity brought up through an ActivityController, so
 * lifecycle steps and new intents can be driven by hand. Static state, Unity's message list and
 * BaseMainActivity's app status, is reset first, and Launch.run gives broadcasts and background
 * work time to act.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.base.nd.activity.MainActivity;
import com.mobile.fps.cmstrike.com.ui.BaseMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

import standin.GameServer;

/** The main activity as Unity calls it; each test reads what Unity received. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Context app = RuntimeEnvironment.getApplication();
    GameServer server;
    /**
     * Kept so tests can pause, stop, restart and send new intents to the same activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void start() throws Exception {
        server = new GameServer(GameServer.PORT);
        UnityPlayer.messages.clear();
        // appStatus and isAppBack are static; they are reset to unRun and false so one test's
        // state doesn't reach the next, and remind sets appStatus itself.
        BaseMainActivity.appStatus = BaseMainActivity.AppStatus.unRun;
        BaseMainActivity.isAppBack = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        server.stop();
    }

    boolean unityGot(String message) {
        // Every message here is prefixed with Platform and a space.
        return UnityPlayer.messages.contains("Platform " + message);
    }

    @Test
    public void backgroundAndBackAreReported() {
        // Going to the background reports 1, and coming back reports 0.
        controller.pause().stop();
        assertTrue(unityGot("appHomeCallback 1"));
        controller.restart().start().resume();
        assertTrue(unityGot("appHomeCallback 0"));
    }

    @Test
    public void batteryChangesArePushedAndAnswered() {
        // Level 45 of scale 50 is reported as a percentage: 45 * 100 / 50 = 90.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        Launch.run(100);
        assertTrue(unityGot("PlatformPower 90"));
        UnityPlayer.messages.clear();
        // Asked directly, the activity answers with the same 90.
        main.getBattery();
        assertTrue(unityGot("PlatformPower 90"));
    }

    void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets both the Wi-Fi and mobile entries each time, so no earlier call's state remains.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Cleared so the assertion sees only the answer to the next call.
        UnityPlayer.messages.clear();
    }

    @Test
    public void networkTypeIsAnsweredAndChangesPushed() {
        network(false, false);
        main.getConncetInfo();
        // Codes: no network 0, mobile 1, Wi-Fi 2; with both connected nothing is sent.
        assertEquals(Collections.singletonList("Platform PlatformWifior4G 0"), UnityPlayer.messages);
        network(true, false);
        main.getConncetInfo();
        assertEquals(Collections.singletonList("Platform PlatformWifior4G 2"), UnityPlayer.messages);
        network(false, true);
        main.getConncetInfo();
        assertEquals(Collections.singletonList("Platform PlatformWifior4G 1"), UnityPlayer.messages);
        network(true, true);
        main.getConncetInfo();
        assertTrue(UnityPlayer.messages.isEmpty());

        network(true, false);
        // The connectivity broadcast pushes the new type without being asked.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Launch.run(100);
        assertTrue(unityGot("PlatformWifior4G 2"));
    }

    void bluetooth(String action, int majorClass) {
        BluetoothDevice pad = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(pad).setName("Pad One");
        // BluetoothClass is built by reflection from the given int.
        shadowOf(pad).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, majorClass)));
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, pad));
        Launch.run(100);
    }

    @Test
    public void bluetoothPadLinkAndNameOnlyForPeripherals() {
        // A connecting audio/video device doesn't count as a pad, so the link is reported as 0.
        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothClass.Device.Major.AUDIO_VIDEO);
        main.PlatformIsLinkBluetoothHand();
        assertTrue(unityGot("IsLinkBluetoothHand 0"));
        // A peripheral does count, and its name is reported.
        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothClass.Device.Major.PERIPHERAL);
        main.PlatformIsLinkBluetoothHand();
        main.PlatformGetBluetoothName();
        assertTrue(unityGot("IsLinkBluetoothHand 1"));
        assertTrue(unityGot("getBluetoothName Pad One"));
        // Its disconnection turns the report back to 0.
        bluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED, BluetoothClass.Device.Major.PERIPHERAL);
        UnityPlayer.messages.clear();
        main.PlatformIsLinkBluetoothHand();
        assertTrue(unityGot("IsLinkBluetoothHand 0"));
    }

    @Test
    public void deviceAnswersBrightnessGameIdRateSdkIdAndQq() {
        main.PlatFormSetBright(128);
        // Brightness arrives on a 0-255 scale and is set as a window fraction: 128/255, about
        // 0.502.
        assertEquals(128 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001);
        main.PlatformGetGameid();
        assertTrue(unityGot("PlatformGetGameid 1001"));
        main.PlatFormRate();
        // Rating opens the store page of the app's own package.
        assertEquals("market://details?id=com.quaveren.csmwat.unity.en", Launch.started().getDataString());
        assertEquals("2001", main.PlatformSdkId());
        main.PlatformOpenQQ("12345");
        // The QQ intent carries the number as uin.
        assertTrue(Launch.started().getDataString().endsWith("uin=12345"));
    }

    @Test
    public void regenRestartAndEsportsHandBack() {
        main.PlatFormRegen();
        // NoNeedRegen is sent with an empty payload after the space.
        assertTrue(unityGot("NoNeedRegen "));

        main.PlatFormRestart();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Restart finishes the activity, kills the process and leaves an alarm whose intent opens
        // SplashActivity.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());

        main.PlatformRoleInfo(Launch.ROLE);
        // Takes one pending started intent off the list, so the null check below concerns only the
        // new intent.
        Launch.started();
        controller.newIntent(new Intent().putExtra("caller", "djx").putExtra("echo_str", "not a number"));
        // A non-numeric echo_str from caller djx starts nothing.
        assertNull(Launch.started());
        controller.newIntent(new Intent().putExtra("caller", "djx").putExtra("echo_str", "1234"));
        Intent handBack = Launch.started();
        assertEquals("userinfo.push", handBack.getAction());
        assertEquals(1234L, handBack.getLongExtra("reqts", 0));
        // A numeric echo_str is handed back as reqts on a userinfo.push intent, with the role as
        // user_info.
        assertTrue(handBack.getStringExtra("user_info").contains("\"role_name\":\"Ace\""));
    }

    /** Registers a reminder for a game ten minutes away and fires its alarm; returns what was shown. */
    Notification remind(BaseMainActivity.AppStatus status) {
        main.PlatformRoleInfo(Launch.ROLE);
        long start = System.currentTimeMillis() + 10 * 60 * 1000;
        main.PlatformRegistNotify("{\"gameId\":3,\"name\":\"Final\",\"time\":" + start + "}");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm is set five minutes before the start: start - 300000 ms.
        assertEquals(start - 5 * 60 * 1000, alarm.triggerAtTime);
        BaseMainActivity.appStatus = status;
        // Fires the alarm by sending its saved intent as a broadcast, with appStatus already set
        // to the case under test.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        Launch.run(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's id is the gameId, 3; the result is null when nothing was posted.
        return shadowOf(nm).getNotification(3);
    }

    @Test
    public void reminderShowsWhileGameIsNotRunningAndOpensTheGame() {
        Notification shown = remind(BaseMainActivity.AppStatus.Back);
        assertEquals("Game reminder", shown.extras.getString(Notification.EXTRA_TITLE));
        // With appStatus Back, the reminder shows the name and the five-minute lead.
        assertEquals("Final starts in 5 minutes", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping the reminder starts the game from SplashActivity.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void reminderWhileGameRunsIsDropped() {
        // While the game runs, the fired alarm posts no notification.
        assertNull(remind(BaseMainActivity.AppStatus.Run));
    }

    @Test
    public void unregisterCancelsTheReminder() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Before the role is known there is no player to remind.
        main.PlatformRegistNotify("{\"gameId\":3,\"name\":\"Final\",\"time\":" + (System.currentTimeMillis() + 600000) + "}");
        // Unregistering when nothing was scheduled leaves the alarm list empty.
        main.PlatformUnRegistNotify("{\"gameId\":3}");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        main.PlatformRoleInfo(Launch.ROLE);
        main.PlatformRegistNotify("{\"gameId\":3,\"name\":\"Final\",\"time\":" + (System.currentTimeMillis() + 600000) + "}");
        // With the role known, the same registration schedules one alarm, and unregistering by
        // gameId alone cancels it.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        main.PlatformUnRegistNotify("{\"gameId\":3}");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void runningCheatAppIsReported() {
        server.waiguaSeconds = 1;
        // The server answers a one-second scan interval and a comma-separated list of package
        // names.
        server.waiguaPackages = "com.cheat.tool,com.other.cheat";
        ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
        cheat.processName = "com.cheat.tool";
        cheat.pkgList = new String[]{"com.cheat.tool"};
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The running process list holds the first listed package.
        shadowOf(am).setProcesses(Collections.singletonList(cheat));
        // The new activity is started after the server is set, so its scan uses these answers.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 40 rounds of 100 ms, 4 s in all, for the report.
        for (int i = 0; i < 40 && !unityGot("detectiveWaigua "); i++) Launch.run(100);
        assertTrue(unityGot("detectiveWaigua "));
    }

    @Test
    public void noCheatAppNoReport() {
        server.waiguaSeconds = 1;
        server.waiguaPackages = "com.cheat.tool";
        Robolectric.buildActivity(MainActivity.class).setup();
        // Three seconds cover several one-second scans with no listed package running.
        Launch.run(3000);
        assertFalse(unityGot("detectiveWaigua "));
    }

    @Test
    public void emptyCheatListIsAskedForOncePerInterval() {
        Launch.run(500); // the first activity's scan has its 30-second interval
        server.waiguaSeconds = 1;
        // Counts the list requests from here on, after the first activity's request.
        server.waiguaAsked.set(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        Launch.run(6000);
        int asked = server.waiguaAsked.get();
        // Over 6 s at one-second intervals, about six requests are expected; the range 4 to 8
        // leaves room for timing.
        assertTrue("asked " + asked, asked >= 4 && asked <= 8);
    }
}
