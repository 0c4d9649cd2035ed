/*
 * Runs the app from its launcher against a GameServer and checks what the launch screen does with
 * the server's answers. The cases are an APK update offer, a new Assembly-CSharp.dll that is or
 * isn't installed depending on its md5, an unreachable server, and an expansion file already on
 * disk. launchScreen drives the activities through Launch. Each test then reads the dialogs,
 * started intents, files and preferences left behind.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.base.nd.activity.MainActivity;
import com.mobile.fps.cmstrike.com.R;
import com.mobile.fps.cmstrike.com.plus.obb.ObbDownloaderActivity;
import com.mobile.fps.cmstrike.com.utils.ObbUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {
    GameServer server;
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Where an installed dll ends up; the download tests read it back, or check it is absent after
     * a refused one.
     */
    File dll = new File(app.getFilesDir(), "Assembly-CSharp.dll");

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, stopped after it, so settings one test puts on the server don't
        // carry over.
        server = new GameServer(GameServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** From the launcher through to the launch screen, then its checks for timeoutMs. */
    Launch launchScreen(long timeoutMs) {
        Launch launch = Launch.splash();
        assertNotNull(launch.until(MainVideoActivity.class, 4000));
        // Not asserted: tests that expect the launch screen to stay, such as behind an update
        // dialog, let this time out with current still on MainVideoActivity.
        launch.until(MainActivity.class, timeoutMs);
        return launch;
    }

    @Test
    public void apkUpdateShowsTheServersWordsAndStays() {
        server.apkUrl = "http://127.0.0.1/game.apk";
        server.apkVersionCode = 2;
        server.updateWord = "Version 2 is out";
        Launch launch = launchScreen(3000);
        assertTrue(launch.current instanceof MainVideoActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 2 is out", ((TextView) dialog.findViewById(R.id.text11)).getText().toString());
        // The update dialog's button opens the APK link with ACTION_VIEW instead of going on to
        // the game.
        dialog.findViewById(R.id.button1).performClick();
        Intent open = Launch.started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/game.apk", open.getDataString());
    }

    @Test
    public void newDllIsDownloadedCheckedAndInstalled() throws Exception {
        server.dll = "new game code".getBytes("UTF-8");
        server.dllVersion = 5;
        Launch launch = launchScreen(10000);
        assertTrue(launch.current instanceof MainActivity);
        assertArrayEquals(server.dll, Files.readAllBytes(dll.toPath()));
        assertEquals(5, app.getSharedPreferences("dllversionWeb", 0).getInt("nowdllversioncode", 0));
        // The download goes to a file with a 1 appended to its name, which must be gone once the
        // dll is in place.
        assertFalse(new File(app.getFilesDir(), "Assembly-CSharp.dll1").exists());
    }

    @Test
    public void dllWithWrongMd5IsNotInstalled() throws Exception {
        server.dll = "tampered".getBytes("UTF-8");
        server.dllVersion = 5;
        server.dllMd5Override = "00000000000000000000000000000000";
        launchScreen(10000);
        assertFalse(dll.exists());
        // The stored version stays at getInt's default of 0, so nothing recorded the refused
        // download.
        assertEquals(0, app.getSharedPreferences("dllversionWeb", 0).getInt("nowdllversioncode", 0));
    }

    @Test
    public void failedUpdateRequestOffersRetry() {
        // Stopped before the launch, so the update request fails and the launch screen shows the
        // QG_ERROR dialog.
        server.stop();
        Launch launch = launchScreen(3000);
        assertTrue(launch.current instanceof MainVideoActivity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(com.quaveren.csmwat.unity.en.R.string.QG_ERROR),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void obbPresentGoesToNextActivity() throws Exception {
        File obb = new File(ObbUtil.getObbFileFullPath(app));
        obb.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
            // Creates a 1 MiB file at the obb path so the expansion file counts as present.
            f.setLength(1048576);
        }
        // Built without setup, so no lifecycle callback runs and only the two calls below act, in
        // the order goObbActivity needs.
        Launch launch = new Launch(Robolectric.buildActivity(MainVideoActivity.class).get());
        ((MainVideoActivity) launch.current).setMainActivity();
        ((MainVideoActivity) launch.current).goObbActivity();
        assertTrue(launch.next() instanceof ObbDownloaderActivity);
        assertTrue(launch.next() instanceof MainActivity);
    }
}
