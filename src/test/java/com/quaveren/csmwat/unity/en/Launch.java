package com.quaveren.csmwat.unity.en;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.web3j.crypto.Credentials;
import org.web3j.utils.Numeric;

import java.time.Duration;

/**
 * Drives the app as Android would: runs the main loop and opens each activity that the current one
 * starts, until one of the wanted class is showing.
 */
public class Launch {
    /** The role Unity reports with PlatformRoleInfo in the tests: player 77 on server 9. */
    public static final String ROLE = "{\"sendtype\":\"1\",\"playerid\":\"77\",\"rolename\":\"Ace\",\"rolelevel\":\"3\","
            + "\"viplevel\":\"0\",\"serverid\":\"9\",\"servername\":\"S9\",\"laborunion\":\"\"}";
    public Activity current;

    public Launch(Activity first) {
        current = first;
    }

    public static Launch splash() {
        return new Launch(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Runs the main loop for ms of clock time, letting background work answer meanwhile. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The private key of c as the wallet imports it and the node is funded with: 0x and 64 hex digits. */
    public static String key(Credentials c) {
        return Numeric.toHexStringWithPrefixZeroPadded(c.getEcKeyPair().getPrivateKey(), 64);
    }

    /** The next activity intent the app has started, taken off the list, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next activity the app has started, if any; returns it or null. */
    public Activity next() {
        Intent intent = started();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, intent).setup().get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Follows started activities until one of class wanted shows, or timeoutMs of clock time pass. */
    public <T extends Activity> T until(Class<T> wanted, long timeoutMs) {
        for (long t = 0; t <= timeoutMs && !wanted.isInstance(current); t += 100) {
            run(100);
            next();
        }
        return wanted.isInstance(current) ? wanted.cast(current) : null;
    }
}
