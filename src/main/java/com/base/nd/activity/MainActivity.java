/*
 * Bridges the game engine's platform calls to login, Google Play billing, event tracking, sharing,
 * notifications and the wallet screen. onCreate registers the activity on the EventBus, so an
 * expired-token event opens the login screen for a result. onNDActivityResult copies the new token
 * from that result into the static user_token, which the wallet reads, and passes every result on
 * to Function. PlatformInitND starts Function and billing. The billing callback reports purchases
 * back through Notify and the event services, and sets payReady once billing is up. Inherited role
 * fields such as playerid1, rolename1 and serverid1 feed the pay, live-stream, create-role and
 * level-up calls.
 */
package com.base.nd.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.net.Uri;

import com.base.nd.R;
import com.belrador.fb.FacebookClass;
import com.belrador.fb.FacebookEvents;
import com.belrador.fb.FacebookShareUrlCallback;
import com.belrador.gamesdk.AppsFlyer;
import com.belrador.gamesdk.Function;
import com.belrador.gamesdk.Ini;
import com.belrador.gg.pay.GooglePay;
import com.belrador.gg.pay.GooglePayCallback;
import com.belrador.gg.pay.util.Purchase;
import com.belrador.track.GTrack;
import com.base.nd.wallet.into.WalletMainAct;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.mobile.fps.cmstrike.zhibo.ZhiboHomeActivity;
import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;
import com.quaveren.csmwat.unity.en.MyApplication;
import com.mobile.fps.cmstrike.com.Notify;
import com.quaveren.csmwat.unity.en.ENMainActivity;
import com.quaveren.csmwat.unity.en.SplashActivity;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * The game's main activity: hosts Unity and serves its Platform* calls.
 */
public class MainActivity extends ENMainActivity {
    /** The ND account's token, read by the wallet. */
    public static String user_token = "";
    /**
     * Ties the login screen's result back to onNDActivityResult. It must stay distinct from
     * REQUEST_PAY (10020), or the two results could not be told apart.
     */
    static final int REQUEST_ND_LOGIN = 10030;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onNDDestroy. Without it, onTokenEvent never receives
        // anything.
        EventBus.getDefault().register(this);
        // The tracker id comes from the GTRACK_ID string resource rather than from code.
        GTrack.getInstance().getDefaultTracker(this, ResUtil.getString(this, "GTRACK_ID"));
    }

    /** The ND server said the app token expired: the account logs in again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenEvent(TokenEvent event) {
        // ThreadMode.MAIN delivers the event on the UI thread, whatever thread posted it. The
        // login result returns under REQUEST_ND_LOGIN.
        startActivityForResult(new Intent(this, LoginNewActivity.class), REQUEST_ND_LOGIN);
    }

    @Override
    public void onNDStop() {
    }

    @Override
    public void onNDRestart() {
    }

    @Override
    public void onNDActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful login that returns data replaces the token; a cancelled login leaves
        // user_token as it was. If the extra is absent, getStringExtra gives null, and that null
        // is stored.
        if (requestCode == REQUEST_ND_LOGIN && resultCode == RESULT_OK && intent != null) {
            user_token = intent.getStringExtra("user_token");
        }
        // Every result, the login one included, still goes to Function, so any request Function
        // started sees its result.
        Function.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onNDDestroy() {
        // Undoes the registration made in onCreate, so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String PlatformSdkIdND() {
        return getChannelid();
    }

    @Override
    public void onNDResume() {
        FacebookClass.getInstance().onResume();
    }

    @Override
    public void onNDPause() {
        FacebookClass.getInstance().onPause();
    }

    @Override
    public void PlatformInitND() {
        Function.getInstance().init(this);
        // The billing key comes from the KEY_GOOGLE_PAY string resource and the product ids from
        // the google_pay_skus array resource. Function is initialised on the line before this
        // call.
        GooglePay.getInstance().InitGooglePay(this, ResUtil.getString(this, "KEY_GOOGLE_PAY"), payCallback,
                Arrays.asList(getResources().getStringArray(R.array.google_pay_skus)));
    }

    /** Google Play billing's results, reported to Unity and the event services. */
    final GooglePayCallback payCallback = new GooglePayCallback() {
        @Override
        public void PaySuccess(String orderId, String pName, long pTime, Purchase purchase, String price, String sid) {
            // The uid Function holds for the logged-in account, attached to both purchase reports.
            String uid = Function.getInstance().uid;
            // Both event services get the same figures, with the currency fixed as USD and the
            // purchase time turned to text.
            FacebookEvents.PAY.pay(price, sid, "USD", FacebookEvents.PAY.CHANNEL_GOOGLE, uid, getGameId(), getChannelid(),
                    String.valueOf(pTime));
            AppsFlyer.onPay(MainActivity.this, price, sid, "USD", FacebookEvents.PAY.CHANNEL_GOOGLE, uid, getGameId(),
                    getChannelid(), String.valueOf(pTime));
            // Code 0 tells the game the order went through. PayError sends -1 with the error text
            // in place of the order id.
            Notify.Pay.callback(0, orderId);
        }

        @Override
        public void PayError(String string) {
            MyApplication.sendTracker("google_pay_error", string);
            Notify.Pay.callback(-1, string);
        }

        @Override
        public void initGooglePaySucc() {
            // Only this callback sets payReady. A failed init leaves the flag as it was and only
            // sends a tracker event.
            Function.getInstance().payReady = true;
        }

        @Override
        public void initGooglePayError(String string) {
            MyApplication.sendTracker("google_pay_init_error", string);
        }
    };

    @Override
    public void PlatformLoginND() {
        Function.getInstance().login(this);
    }

    @Override
    public void PlatformPayND(String productId, String productName, String productDesc, String money, String unit,
                              String coinNum, String rmb2moneyRate, String serverId, String extension, String regist) {
        // Most of the arguments from the game are not passed on. The purchase is made under
        // Function's uid and the product id, with the inherited rolename1 as the role name and
        // REQUEST_PAY as its request code.
        GooglePay.getInstance().buySth(Function.getInstance().uid, productId, money, REQUEST_PAY, rolename1, serverId,
                extension, "", "", regist);
    }

    static final int REQUEST_PAY = 10020;

    @Override
    public void PlatformRoleInfoND(String sendtype, String playerid, String rolename, String rolelevel,
                                   String viplevel, String serverid, String servername, String laborunion) {
        FacebookEvents.ACCOUNT.upRoleInfo(Ini.getLastLoginType(this), sendtype, playerid, rolename, rolelevel, viplevel,
                serverid, servername, laborunion, Function.getInstance().uid);
        // The tracker links later hits to the player id reported here.
        GTrack.getInstance().onUserSignIn(playerid);
    }

    @Override
    public void PlatformExitGameND() {
        Function.getInstance().exitGame();
    }

    @Override
    public void PlatformExitCallbackND() {
        Notify.toExit();
    }

    @Override
    public void PlatformLogoutND() {
        Function.getInstance().ugameLogout(this);
    }

    @Override
    public void PlatformOpenURLND(String url) {
        // Every URL opens inside the wallet screen, which receives it as the "url" extra.
        startActivity(new Intent(this, WalletMainAct.class).putExtra("url", url));
    }

    @Override
    public void PlatformOpenQQND(String qq) {
        // Appends the number to a chat deep link. If no app handles that scheme, startActivity
        // throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
    }

    @Override
    public void PlatformOpenZhiboND(String data) {
        // The live-stream client's base address and key are static fields. They are set again on
        // each open, before its screen starts.
        BaseNetwork.BaseAPI = getString(R.string.zhibo_api);
        BaseNetwork.KEY = getString(R.string.zhibo_key);
        Intent intent = new Intent(this, ZhiboHomeActivity.class);
        // Role fields arrive as text; for example, playerid1 "1024" becomes 1024, and an empty
        // value becomes 0.
        intent.putExtra("intent_play_id", toInt(playerid1));
        intent.putExtra("intent_play_name", rolename1);
        intent.putExtra("intent_play_level", toInt(rolelevel1));
        intent.putExtra("intent_server_id", toInt(serverid1));
        startActivity(intent);
    }

    /** The role field as a number; 0 before Unity has reported the role. */
    static int toInt(String value) {
        // For example, "42" gives 42, while null, "" or "4a" all end in NumberFormatException and
        // give 0.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void PlatformShareND(String data) {
        // The callback is set before the share starts, so the outcome maps to the success, cancel
        // or fail string resource.
        FacebookClass.getInstance().setShareUrlCallback(new FacebookShareUrlCallback() {
            @Override
            public void success() {
                T(R.string.share_success);
            }

            @Override
            public void cancel() {
                T(R.string.share_cancel);
            }

            @Override
            public void fail() {
                T(R.string.share_fail);
            }
        });
        // Text beginning with "http" is shared as a link under the app's name. Anything else is
        // taken as an image file path. decodeFile returns null for a file it cannot read.
        if (data.startsWith("http")) {
            FacebookClass.getInstance().ShareUrl(getString(R.string.app_name), "", data);
        } else {
            FacebookClass.getInstance().ShareBitMap(BitmapFactory.decodeFile(data));
        }
    }

    @Override
    public void PlatformCreateInfoND(String data) {
        FacebookEvents.ROLE.createInfo(data, serverid1);
    }

    @Override
    public void PlatformRegistNotifyND(String data) {
        registNotify(data, SplashActivity.class.getName());
    }

    @Override
    public void PlatformUnRegistNotifyND(String data) {
        unregistNotify(data, SplashActivity.class.getName());
    }

    @Override
    public void PlatformLevelUpND(String rolelevel) {
        FacebookEvents.ROLE.levelUp(rolelevel, playerid1, serverid1);
    }
}
