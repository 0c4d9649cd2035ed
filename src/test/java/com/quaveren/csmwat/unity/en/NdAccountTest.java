/*
 * Drives the ND account screens under Robolectric against a GameServer that is created for each
 * test and stopped after it. Each test opens a screen with open, fills fields with type and
 * presses buttons with click. It then checks toasts, view state, the token saved through TokenSP
 * and the result the screen set for its caller. Verification codes are read back from the server's
 * nd.inbox by email, so btn_code must be clicked before the code field is filled. Every helper
 * acts on the screen field, which is whatever open built last.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.base.nd.activity.BindEmailActivity;
import com.base.nd.activity.ForgetPwdActivity;
import com.base.nd.activity.H5Activity;
import com.base.nd.activity.LoginNewActivity;
import com.base.nd.activity.MainActivity;
import com.base.nd.util.DeviceIdUtil;
import com.base.nd.util.TokenSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** The ND account screens against the stand-in ND server. */
@RunWith(RobolectricTestRunner.class)
public class NdAccountTest {
    /**
     * A new server instance is built in start and stopped in stop, so no test shares one with
     * another.
     */
    GameServer server;
    Activity screen;

    @Before
    public void start() throws Exception {
        server = new GameServer(GameServer.PORT);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds and sets up a new instance of cls and makes it the screen all helpers act on, then
     * runs Launch.run(500) before returning. The screen it replaces is not finished, only dropped
     * from the field.
     */
    Activity open(Class<? extends Activity> cls) {
        screen = Robolectric.buildActivity(cls).setup().get();
        Launch.run(500);
        return screen;
    }

    void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Each click is followed by Launch.run(800), so the check that comes right after a click, such
     * as toast(), runs only after that.
     */
    void click(int id) {
        screen.findViewById(id).performClick();
        Launch.run(800);
    }

    /**
     * Returns only the most recent toast; if the last step showed none, an older message is still
     * returned.
     */
    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers email with password through the register tab, reading the code from the inbox. */
    void register(String email, String password) {
        click(R.id.tv_register);
        type(R.id.et_email_r, email);
        click(R.id.btn_code);
        // The code is whatever the server stored for this email after btn_code, so btn_code has to
        // come first. The same password goes into both password fields so that the match check
        // passes.
        type(R.id.et_code, server.nd.inbox.get(email));
        type(R.id.et_pwd_r, password);
        type(R.id.et_repwd_r, password);
        click(R.id.btn_register);
    }

    /**
     * Fails the test unless the screen set RESULT_OK, then returns the intent it set. In the tests
     * below its extras carry login_way, user_token and uid.
     */
    Intent result() {
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void appTokenIsKeptAndAuditSwitchHidesGuestLogin() {
        // With auditDuring on, the guest button ugamefun_register_button must be GONE after open,
        // and a non-empty token must have been saved.
        server.nd.auditDuring = true;
        open(LoginNewActivity.class);
        assertFalse(TokenSP.getToken(screen).isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.ugamefun_register_button).getVisibility());
        // Saving an empty token means the second open does not start from the token the first one
        // kept. The button is then expected VISIBLE with auditDuring off.
        TokenSP.saveToken(screen, "", 0);
        server.nd.auditDuring = false;
        open(LoginNewActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ugamefun_register_button).getVisibility());
    }

    @Test
    public void registerWithMailedCodeThenEmailLogin() {
        open(LoginNewActivity.class);
        register("ann@example.org", "secret1");
        assertEquals("Register success", toast());
        // After registering, btn_code shows a count made of digits and "s", such as 59s, and the
        // login email field holds the address just registered.
        assertTrue(((TextView) screen.findViewById(R.id.btn_code)).getText().toString().matches("\\d+s"));
        assertEquals("ann@example.org", ((EditText) screen.findViewById(R.id.et_email_l)).getText().toString());
        click(R.id.btn_login);
        Intent result = result();
        assertEquals("email", result.getStringExtra("login_way"));
        assertFalse(result.getStringExtra("user_token").isEmpty());
        assertEquals("email", TokenSP.getLoginWay(screen));
    }

    @Test
    public void registerRefusesEmptyEmailDifferentPasswordsAndWrongCode() {
        open(LoginNewActivity.class);
        click(R.id.tv_register);
        click(R.id.btn_code);
        assertEquals("Email cannot be empty!", toast());
        type(R.id.et_email_r, "bo@example.org");
        click(R.id.btn_code);
        // Picks a code that surely differs from the mailed one: 111111 when the inbox holds
        // 000000, otherwise 000000.
        type(R.id.et_code, "000000".equals(server.nd.inbox.get("bo@example.org")) ? "111111" : "000000");
        type(R.id.et_pwd_r, "secret1");
        type(R.id.et_repwd_r, "secret2");
        // The password mismatch must be reported before any code check. Once the passwords agree,
        // the wrong code is refused, and since nothing was registered the email login then finds
        // no account.
        click(R.id.btn_register);
        assertEquals("The passwords differ.", toast());
        type(R.id.et_repwd_r, "secret1");
        click(R.id.btn_register);
        assertEquals("Wrong code", toast());
        type(R.id.et_email_l, "bo@example.org");
        type(R.id.et_pwd_l, "secret1");
        click(R.id.btn_login);
        assertEquals("No account with this email", toast());
    }

    @Test
    public void guestLoginThenBindEmailKeepsTheAccount() {
        open(LoginNewActivity.class);
        // Tapping the guest button logs in at once and sets a RESULT_OK intent whose login_way is
        // guest.
        click(R.id.ugamefun_register_button);
        Intent guest = result();
        assertEquals("guest", guest.getStringExtra("login_way"));

        open(BindEmailActivity.class);
        type(R.id.et_email_r, "cy@example.org");
        click(R.id.btn_code);
        type(R.id.et_code, server.nd.inbox.get("cy@example.org"));
        type(R.id.et_pwd_r, "secret1");
        type(R.id.et_repwd_r, "secret1");
        click(R.id.btn_register);
        // A finishing BindEmailActivity is the sign that the binding went through.
        assertTrue(screen.isFinishing());

        open(LoginNewActivity.class);
        // Login is clicked without typing into any field. The uid it returns must equal the
        // guest's, so the account kept its id after the email was bound.
        click(R.id.btn_login);
        assertEquals(guest.getStringExtra("uid"), result().getStringExtra("uid"));
    }

    @Test
    public void forgottenPasswordIsResetFromTheLoginScreen() {
        open(LoginNewActivity.class);
        register("di@example.org", "secret1");
        LoginNewActivity login = (LoginNewActivity) screen;
        click(R.id.btn_forget);
        // Robolectric only records the start of ForgetPwdActivity; the test checks its target and
        // then opens that screen itself.
        Intent forget = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ForgetPwdActivity.class.getName(), forget.getComponent().getClassName());
        open(ForgetPwdActivity.class);
        type(R.id.editText1, "di@example.org");
        click(R.id.button2);
        type(R.id.et_auth, server.nd.inbox.get("di@example.org"));
        type(R.id.editText2, "newpass1");
        type(R.id.edt_repwd, "newpass1");
        // button1 submits the reset, after button2 asked for a code and the mailed code was typed
        // into et_auth.
        click(R.id.button1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        open(LoginNewActivity.class);
        type(R.id.et_email_l, "di@example.org");
        type(R.id.et_pwd_l, "newpass1");
        click(R.id.btn_login);
        // The new password must now give an email login.
        assertEquals("email", result().getStringExtra("login_way"));
    }

    @Test
    public void expiredTokenOpensLoginAndKeepsTheNewUserToken() {
        open(LoginNewActivity.class);
        register("ed@example.org", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After expireTokens, asking for a code on the reset screen must make MainActivity, built
        // just before, start LoginNewActivity for a result.
        server.nd.expireTokens();
        open(ForgetPwdActivity.class);
        type(R.id.editText1, "ed@example.org");
        click(R.id.button2);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginNewActivity.class.getName(), login.intent.getComponent().getClassName());

        open(LoginNewActivity.class);
        click(R.id.btn_login); // the old token is refused and a new one fetched
        click(R.id.btn_login);
        String userToken = result().getStringExtra("user_token");
        // Hands the login screen's result to main as Android would on return, so that
        // MainActivity.user_token can be compared with the token the login returned.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(userToken, MainActivity.user_token);
        assertNotEquals("", userToken);
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra("url", "http://127.0.0.1:18080/help").putExtra("title", "Help");
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        assertEquals("Help", ((TextView) h5.findViewById(R.id.tv_title)).getText().toString());
        // Both the title text and the loaded URL come from the intent's extras.
        assertEquals("http://127.0.0.1:18080/help", shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
