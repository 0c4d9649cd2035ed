/*
 * Drives the login screen that PlatformLogin opens, against a GameServer holding the accounts, and
 * checks the messages Unity receives through UnityPlayer.messages. Each test starts from
 * PlatformInit and PlatformLogin with UgameLogin showing. Helpers type into the TextInputLayout
 * fields and click buttons, letting one second of main-loop time pass so the server can answer.
 * Social sign-in is steered by the standin.facebook.account and standin.google.account system
 * properties.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.base.nd.activity.MainActivity;
import com.belrador.ui.UgameChangePassword;
import com.belrador.ui.UgameLogin;
import com.google.android.material.textfield.TextInputLayout;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Unity's login through the EN SDK: PlatformInit / PlatformLogin → the login screen → Unity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    GameServer server;
    MainActivity main;
    Launch launch;

    @Before
    public void start() throws Exception {
        server = new GameServer(GameServer.PORT);
        // Cleared so a sign-in account set by an earlier test can't carry into this one; the
        // cancel test needs both unset.
        System.clearProperty("standin.facebook.account");
        System.clearProperty("standin.google.account");
        // The message list is static, so it is emptied before each test's init.
        UnityPlayer.messages.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        launch = new Launch(main);
        main.PlatformInit();
        // Init must report success, 1, before login is opened.
        assertTrue(UnityPlayer.messages.contains("Platform PlatformSDKInitCallback 1"));
        main.PlatformLogin();
        assertTrue(launch.next() instanceof UgameLogin);
    }

    @After
    public void stop() {
        server.stop();
    }

    void type(int id, String text) {
        ((TextInputLayout) launch.current.findViewById(id)).getEditText().setText(text);
    }

    String field(int id) {
        return ((TextInputLayout) launch.current.findViewById(id)).getEditText().getText().toString();
    }

    void click(int id) {
        launch.current.findViewById(id).performClick();
        // One second lets the login request reach the server and its answer arrive.
        Launch.run(1000);
    }

    void login(String name, String password) {
        type(R.id.ugamefun_login_username, name);
        type(R.id.ugamefun_login_password, password);
        click(R.id.ugamefun_login_button);
    }

    /**
     * Matches a success callback carrying this uid as a JSON string field, so a success for
     * another account doesn't count.
     */
    boolean loggedInAs(String uid) {
        for (String m : UnityPlayer.messages) {
            if (m.startsWith("Platform PlatformLoginSuccessCallback") && m.contains("\"uid\":\"" + uid + "\"")) return true;
        }
        return false;
    }

    @Test
    public void accountLoginReachesUnityAndIsRemembered() {
        // register returns the new account's uid, which the success callback must carry.
        String uid = server.en.register("alice", "secret1");
        login("alice", "secret1");
        assertTrue(loggedInAs(uid));
        // A successful login finishes the login screen.
        assertTrue(launch.current.isFinishing());
        // A second login screen built afterwards comes up with the last account name filled in.
        Activity again = Robolectric.buildActivity(UgameLogin.class).setup().get();
        assertEquals("alice", ((TextInputLayout) again.findViewById(R.id.ugamefun_login_username)).getEditText().getText().toString());
        // The password is not written to the app's storage.
        assertFalse(again.getSharedPreferences("ugame_login", 0).getAll().toString().contains("secret1"));
    }

    @Test
    public void wrongPasswordOrUnknownAccountShowsWhyAndNoSuccess() {
        server.en.register("alice", "secret1");
        login("alice", "wrong");
        // Each failure shows its reason as a toast: wrong password, unknown account, then empty
        // account name, in that order.
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        login("bob", "secret1");
        assertEquals("This account does not exist.", ShadowToast.getTextOfLatestToast());
        login("", "secret1");
        assertEquals("Enter your account.", ShadowToast.getTextOfLatestToast());
        assertFalse(UnityPlayer.messages.toString().contains("PlatformLoginSuccessCallback"));
        // None of the three logins reached Unity or closed the screen.
        assertFalse(launch.current.isFinishing());
    }

    @Test
    public void fastRegisterGivesAnAccountThatLogsIn() {
        // Refused the phone's state, the register waits for it instead of failing on the device id.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ((UgameLogin) launch.current).doUgamefunFastRegister(null);
        // With READ_PHONE_STATE refused, the first register gives no account, leaving the name
        // field empty.
        Launch.run(1000);
        assertEquals("", field(R.id.ugamefun_login_username));
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((UgameLogin) launch.current).doUgamefunFastRegister(null);
        Launch.run(1000);
        String name = field(R.id.ugamefun_login_username);
        // Once the permission is granted, register fills in an account named starting with guest,
        // and it logs in as the fields were left.
        assertTrue(name.startsWith("guest"));
        click(R.id.ugamefun_login_button);
        assertTrue(UnityPlayer.messages.toString().contains("PlatformLoginSuccessCallback"));
    }

    @Test
    public void facebookAndGoogleSignInLogIn() {
        // The property names the account the Facebook sign-in returns; its value comes back to
        // Unity as the token.
        System.setProperty("standin.facebook.account", "fb42");
        click(R.id.facebook_login_button);
        assertTrue(UnityPlayer.messages.toString().contains("\"token\":\"fb42\""));
        // Social sign-in, like account login, finishes the login screen.
        assertTrue(launch.current.isFinishing());

        UnityPlayer.messages.clear();
        // A new login screen is opened for the Google sign-in.
        main.PlatformLogin();
        launch.next();
        System.setProperty("standin.google.account", "player7");
        click(R.id.btn_ggamelogin);
        assertTrue(UnityPlayer.messages.toString().contains("\"token\":\"player7\""));
    }

    @Test
    public void cancelledSignInThenBackReportsCancel() {
        // With no Facebook account set, the sign-in doesn't complete and the screen stays.
        click(R.id.facebook_login_button);
        assertFalse(launch.current.isFinishing());
        launch.current.onBackPressed();
        // Backing out reports a failure with result -1 and value cancel.
        assertTrue(UnityPlayer.messages.contains("Platform PlatformLoginFailCallback {\"result\":-1,\"value\":\"cancel\"}"));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        String uid = server.en.register("carol", "oldpass1");
        login("carol", "oldpass1");
        // Logged in as carol, the test opens login again and goes to change the password from
        // there.
        main.PlatformLogin();
        launch.next();
        ((UgameLogin) launch.current).click_changepassword(null);
        assertTrue(launch.next() instanceof UgameChangePassword);
        type(R.id.ugamefun_new_password, "newpass2");
        type(R.id.ugamefun_new_password_confirm, "newpass3");
        click(R.id.ugamefun_confirm);
        // A mismatched confirmation is refused with a toast.
        assertEquals("The new passwords differ.", ShadowToast.getTextOfLatestToast());
        type(R.id.ugamefun_new_password_confirm, "newpass2");
        click(R.id.ugamefun_confirm);
        assertEquals("Password changed.", ShadowToast.getTextOfLatestToast());
        // After the change, the login screen opens again with the new password already in its
        // field.
        assertTrue(launch.next() instanceof UgameLogin);
        assertEquals("newpass2", field(R.id.ugamefun_login_password));

        login("carol", "oldpass1");
        // The server now refuses the old password.
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        UnityPlayer.messages.clear();
        login("carol", "newpass2");
        assertTrue(loggedInAs(uid));
    }

    @Test
    public void logoutIsReported() {
        // Logout is reported to Unity with result 0 and value logout.
        main.PlatformLogout();
        assertTrue(UnityPlayer.messages.contains("Platform PlatformLogoutCallback {\"result\":0,\"value\":\"logout\"}"));
    }
}
