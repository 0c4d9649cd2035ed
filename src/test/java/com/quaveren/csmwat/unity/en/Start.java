package com.quaveren.csmwat.unity.en;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.nd.activity.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;
import nd.master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Keys;
import org.web3j.utils.Convert;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Chain;
import standin.GameServer;

/**
 * The start command: starts the stand-in server and the wallet's node, launches the launcher activity under Robolectric,
 * follows it to the main activity, then plays Unity's part and the user's hands. Each input line is
 * "PlatformMethod [argument]" (that public method on the main activity), "tap ID", "type ID TEXT",
 * "enter ID", "item ID N" or "back"; the screens form Android's back stack.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The back stack, top last; for each screen started for a result, its request and the screen that asked. */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final Map<Activity, Intent> requests = new HashMap<>();
    final Map<Activity, Activity> askers = new HashMap<>();
    /** Finished screens whose results wait for their asker to be on top again. */
    final List<Activity> waiting = new ArrayList<>();
    /** The dialog and popup showing, printed already. */
    final Set<Object> printed = Collections.newSetFromMap(new IdentityHashMap<>());
    String shown;

    public static void main(String[] args) throws Exception {
        // The wallet's node, with one account funded for the user; started outside the Android sandbox.
        Credentials user = Credentials.create(Keys.createEcKeyPair());
        String key = Launch.key(user);
        Chain chain = new Chain(Collections.singletonMap(key, Convert.toWei("100", Convert.Unit.ETHER).toBigInteger()));
        System.out.println("Funded account on the node: " + key + " (" + user.getAddress() + ", 100 BNB)");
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
            // The user allows the runtime permissions the app asks for.
            String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), null);
            for (long t = 0; t < 60000 && !(top() instanceof MainActivity); t += 100) {
                Launch.run(100);
                settle();
                show();
            }
            File dll = new File(top().getFilesDir(), "Assembly-CSharp.dll");
            if (dll.exists()) System.out.println("Game DLL in place: " + dll + " (" + dll.length() + " bytes)");
            if (!(top() instanceof MainActivity)) throw new IllegalStateException("main activity not reached");
            MainActivity main = (MainActivity) top();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            System.out.println("Ready: type PlatformMethod [argument], tap ID, type ID TEXT, enter ID, item ID N or back");
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                try {
                    if (line.regionMatches(true, 0, "Platform", 0, 8)) call(main, line); // PlatformX and PlatFormX alike
                    else act(line);
                } catch (RuntimeException e) {
                    System.out.println(line + " failed: " + e);
                }
                for (int t = 0; t < 2000; t += 100) {
                    Launch.run(100);
                    settle();
                }
                show();
            }
        } finally {
            server.stop();
        }
    }

    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Opens the screen intent names on top; asker, when not null, gets its result. */
    void open(Intent intent, Activity asker) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("Started outside the app: " + intent);
            return;
        }
        if (top() != null) stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        stack.add(screen);
        if (asker != null) {
            requests.put(screen.get(), intent);
            askers.put(screen.get(), asker);
        }
    }

    /** Opens the screens the app started and closes those that finished, as Android's back stack does. */
    void settle() throws Exception {
        boolean uncovered = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = stack.get(i);
            if (!screen.get().isFinishing()) continue;
            if (i == stack.size() - 1 && !uncovered) {
                screen.pause().stop();
                uncovered = true;
            }
            screen.destroy();
            stack.remove(i);
            if (askers.containsKey(screen.get())) waiting.add(screen.get());
        }
        if (uncovered && top() != null) {
            ActivityController<? extends Activity> screen = stack.get(stack.size() - 1);
            screen.restart().start();
            for (Activity done : new ArrayList<>(waiting)) {
                if (askers.get(done) != screen.get()) continue;
                ShadowActivity result = shadowOf(done);
                shadowOf(screen.get()).receiveResult(requests.get(done), result.getResultCode(), result.getResultIntent());
                waiting.remove(done);
            }
            screen.resume();
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            open(started.intent, started.requestCode < 0 ? null : asker());
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A frame of the screen on top, as drawing it would: scrolls (a pager's page change) move on.
        if (top() != null) for (View v : all(top().getWindow().getDecorView(), new ArrayList<>())) v.computeScroll();
    }

    /** The screen that last asked for a result: Android marks it as it starts the request. */
    Activity asker() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (ReflectionHelpers.<Boolean>getField(a, "mStartedActivity")) {
                ReflectionHelpers.setField(a, "mStartedActivity", false);
                return a;
            }
        }
        return top();
    }

    Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getWindow() != null ? dialog : null;
    }

    PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Prints the screen when it or its text changed, and each dialog, popup and toast once as it appears. */
    void show() {
        String screen = "Screen: " + top().getClass().getSimpleName() + texts(top().getWindow().getDecorView());
        if (!screen.equals(shown)) System.out.println(screen);
        shown = screen;
        printed.removeIf(p -> p != dialog() && p != popup());
        if (dialog() != null && printed.add(dialog())) System.out.println("Dialog:" + texts(dialog().getWindow().getDecorView()));
        if (popup() != null && printed.add(popup())) System.out.println("Popup:" + texts(popup().getContentView()));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out.isEmpty() ? "" : " " + out;
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) out.add("page " + shadowOf((WebView) view).getLastLoadedUrl());
        if (view instanceof DanmakuView) for (BaseDanmaku d : ((DanmakuView) view).getVisibleDanmakus()) out.add("danmaku " + d.text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * The view of id name in the dialog or popup that is showing, else in the screen on top; of
     * several, one on screen (a pager keeps the pages beside it).
     */
    View find(String name) {
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        if (id == 0) id = top().getResources().getIdentifier(name, "id", "android");
        View[] roots = {dialog() == null ? null : dialog().getWindow().getDecorView(),
                popup() == null ? null : popup().getContentView(), top().getWindow().getDecorView()};
        for (View root : roots) {
            if (root == null) continue;
            List<View> found = new ArrayList<>();
            for (View v : all(root, new ArrayList<>())) if (v.getId() == id && id != 0) found.add(v);
            for (View v : found) if (v.isShown() && v.getGlobalVisibleRect(new Rect())) return v;
            if (!found.isEmpty()) return found.get(0);
        }
        return null;
    }

    static List<View> all(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * The user's hands: tap ID, type ID TEXT, enter ID (the keyboard's action key on that field), item ID N (from 0; a
     * list's row, or a tab row's tab), back.
     */
    void act(String line) {
        String[] w = line.split(" ", 3);
        if (w[0].equals("back")) {
            if (dialog() != null) dialog().onBackPressed();
            else if (popup() != null) popup().dismiss();
            else top().onBackPressed();
            return;
        }
        View v = w.length < 2 ? null : find(w[1]);
        if (v == null) {
            System.out.println(w.length < 2 ? "Unknown: " + line : "No view " + w[1] + " on the screen");
        } else if (w[0].equals("tap")) {
            v.performClick();
        } else if (w[0].equals("type")) {
            if (v instanceof TextInputLayout) v = ((TextInputLayout) v).getEditText();
            ((EditText) v).setText(w.length > 2 ? w[2] : "");
        } else if (w[0].equals("enter") && v instanceof TextView) {
            ((TextView) v).onEditorAction(((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION);
        } else if (w[0].equals("item") && v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            int n = Integer.parseInt(w[2]);
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            if (n >= list.getCount()) System.out.println("No row " + n + " in " + w[1]);
            else if (row != null && row.hasOnClickListeners()) row.performClick(); // the row's own listener takes the tap
            else list.performItemClick(row, n, list.getItemIdAtPosition(n));
        } else if (w[0].equals("item") && v instanceof RecyclerView) {
            ((RecyclerView) v).findViewHolderForAdapterPosition(Integer.parseInt(w[2])).itemView.performClick();
        } else if (w[0].equals("item") && v instanceof ViewGroup) {
            ((ViewGroup) v).getChildAt(Integer.parseInt(w[2])).performClick();
        } else {
            System.out.println("Unknown: " + line);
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
