package com.quaveren.csmwat.unity.en;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.nd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.Chain;
import standin.GameServer;

/**
 * The start command: starts the stand-in server and the wallet's node, launches the launcher activity under Robolectric,
 * follows it to the main activity, then plays Unity's part. Each input line "PlatformMethod
 * [argument]" calls that public method on the main activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) throws Exception {
        // The wallet's node, with ganache's own funded accounts; started outside the Android sandbox.
        Chain chain = new Chain(java.util.Collections.<String, java.math.BigInteger>emptyMap());
        Result result = JUnitCore.runClasses(Start.class);
        chain.stop();
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer(GameServer.PORT);
        if (System.getProperty("dll") != null) {
            server.dll = Files.readAllBytes(Paths.get(System.getProperty("dll")));
            server.dllVersion = Integer.getInteger("dllVersion", 2);
        }
        try {
            Launch launch = Launch.splash();
            String shown = null;
            for (long t = 0; t < 60000 && !(launch.current instanceof MainActivity); t += 100) {
                Launch.run(100);
                shown = show(launch.current, shown);
                launch.next();
            }
            shown = show(launch.current, shown);
            File dll = new File(launch.current.getFilesDir(), "Assembly-CSharp.dll");
            if (dll.exists()) System.out.println("Game DLL in place: " + dll + " (" + dll.length() + " bytes)");
            if (!(launch.current instanceof MainActivity)) throw new IllegalStateException("main activity not reached");
            MainActivity main = (MainActivity) launch.current;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            System.out.println("Ready: type PlatformMethod [argument] lines");
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                call(main, line);
                Launch.run(500);
                launch.next();
                shown = show(launch.current, shown);
            }
        } finally {
            server.stop();
        }
    }

    /** Prints the screen when it or its text changed since the last one shown; returns what it shows. */
    static String show(Activity activity, String shown) {
        String screen = "Screen: " + activity.getClass().getSimpleName() + texts(activity.getWindow().getDecorView());
        if (!screen.equals(shown)) System.out.println(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("Dialog:" + texts(dialog.getWindow().getDecorView()));
            dialog.dismiss();
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        return screen;
    }

    static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out.isEmpty() ? "" : " " + out;
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void call(MainActivity main, String line) {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? null : line.substring(space + 1);
        for (Method m : main.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != (arg == null ? 0 : 1)) continue;
            try {
                Object value = arg == null ? m.invoke(main)
                        : m.invoke(main, m.getParameterTypes()[0] == int.class ? (Object) Integer.parseInt(arg) : arg);
                if (value != null) System.out.println(name + " returned " + value);
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println(name + " failed: " + cause);
            }
            return;
        }
        System.out.println("No public method " + name + (arg == null ? "()" : "(argument)") + " on the main activity");
    }
}
