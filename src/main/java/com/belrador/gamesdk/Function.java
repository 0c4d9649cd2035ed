package com.belrador.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrador.fb.FacebookClass;
import com.belrador.fb.FacebookEvents;
import com.belrador.gg.pay.GooglePay;
import com.belrador.googlegame.GoogleGameManager;
import com.belrador.ui.UgameLogin;
import com.mobile.fps.cmstrike.com.Notify;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;

/**
 * The EN channel SDK's hub: opens the login, hands results to Unity and activity results to the
 * sign-in services.
 */
public class Function {
    private static Function instance;
    /** The game's main activity, set by init and login. */
    public Activity act;
    /** The account logged in, and whether Google Play billing is set up. */
    public String uid;
    public boolean payReady;

    public static Function getInstance() {
        if (instance == null) {
            instance = new Function();
        }
        return instance;
    }

    public void init(Activity main) {
        act = main;
        FacebookClass.getInstance().oncreate(main, null);
        Notify.Login.sdkInit();
    }

    public void login(Activity from) {
        act = from;
        from.startActivity(new Intent(from, UgameLogin.class));
    }

    /** Called by the login screen: sets up Facebook and Google Play Games on it. */
    public void onCreate(Activity loginActivity, Bundle savedInstanceState) {
        FacebookClass.getInstance().oncreate(loginActivity, savedInstanceState);
        GoogleGameManager.getInstance().oncreate(loginActivity);
    }

    /**
     * @param type "Guest", "facebook" or "Google"; id is that account's id.
     */
    public void LoginSuccess(String uid, int isnew, String type, String id) {
        this.uid = uid;
        AppsFlyer.setAccountId(uid);
        FacebookEvents.ACCOUNT.setAccountId(uid);
        FacebookEvents.ACCOUNT.login(type);
        Notify.Login.loginSuccess(uid, SystemUtil.getChannelid(act), id, SystemUtil.getGameid(act));
        // Purchases paid and not yet delivered are delivered to this account.
        if (payReady) {
            GooglePay.getInstance().queryInventoryAsync(uid, "", "", "");
        }
    }

    public void LoginCancel() {
        Notify.Login.loginFail(-1, "cancel");
    }

    public void ugameLogout(Activity from) {
        FacebookClass.getInstance().logout();
        if (GoogleGameManager.getInstance().googleGame_mHelper != null) {
            GoogleGameManager.getInstance().Logout();
        }
        Notify.Login.loginOut(0, "logout");
    }

    public void exitGame() {
        Notify.Login.exit(0, "exit");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GooglePay.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookClass.getInstance().onActivityResult(requestCode, resultCode, data);
        if (GoogleGameManager.getInstance().googleGame_mHelper != null) {
            GoogleGameManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
