/*
 * Checks app start-up under Robolectric. Each test gets its own GameServer, which is stopped
 * afterwards. UnityPlayer's recorded messages are cleared before each test. One test follows the
 * splash launch through to MainActivity and checks the package-name callback sent to Unity. The
 * other compares the timed splash with a subclass that turns the splash off.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.nd.activity.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(GameServer.PORT);
        // UnityPlayer.messages is static and outlives a test, so it is cleared here; otherwise the
        // contains check could match a message recorded by an earlier test.
        UnityPlayer.messages.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startReachesMainActivityAndServesUnity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        Launch launch = Launch.splash();
        MainActivity main = launch.until(MainActivity.class, 10000);
        assertNotNull("main activity reached", main);
        main.PlatformGetPackageName();
        // The callback should carry this app's package name, and it should reach Unity as one
        // recorded message string.
        assertTrue(UnityPlayer.messages.contains("Platform getPackageNameCallback com.quaveren.csmwat.unity.en"));
    }

    /** With the splash on it stays three seconds; with it off the launch screen opens at once. */
    @Test
    public void splashOnWaitsThreeSecondsSplashOffGoesStraightOn() {
        // With the splash off, the activity is already finishing by the end of setup, and it has
        // already started MainVideoActivity.
        assertTrue(Robolectric.buildActivity(NoSplash.class).setup().get().isFinishing());
        assertEquals(MainVideoActivity.class.getName(), Launch.started().getComponent().getClassName());

        Launch.splash();
        // 2500 is short of the three-second wait, so nothing may have started yet; the next 600
        // brings the total to 3100, which passes it.
        Launch.run(2500);
        assertNull(Launch.started());
        Launch.run(600);
        assertEquals(MainVideoActivity.class.getName(), Launch.started().getComponent().getClassName());
    }

    /**
     * Differs from SplashActivity only in isShowActivity returning false, which selects the
     * no-splash path.
     */
    public static class NoSplash extends SplashActivity {
        @Override
        public boolean isShowActivity() {
            return false;
        }
    }
}
