/*
 * Checks what the main activity does when Unity calls its Platform methods for paying, sharing and
 * role events. Before each test the code starts a new GameServer and clears the recorded
 * UnityPlayer messages and logger events. It then builds MainActivity, registers a user on the
 * server and logs in with that uid before sending Launch.ROLE. Results are read from the server's
 * pay orders and deliveries, the messages sent back to Unity, toasts and the event lists. After
 * each test the code resets the billing flag, the owned purchases and two system properties.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.base.nd.activity.MainActivity;
import com.belrador.gamesdk.Function;
import com.belrador.track.GTrack;
import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.GameServer;

/** Unity's pay, share and game-event calls through the EN SDK. */
@RunWith(RobolectricTestRunner.class)
public class PayShareEventsTest {
    /**
     * A complete pay request. payJsonMissingAKeyBuysNothing removes the symbol pair from it to
     * show that one missing key stops the order.
     */
    static final String PAY = "{\"productId\":\"gold_60\",\"productName\":\"60 gold\",\"productDesc\":\"Gold\",\"price\":\"0.99\","
            + "\"buyNum\":\"1\",\"coinNum\":\"60\",\"currency\":\"1\",\"rate\":\"9\",\"symbol\":\"$\",\"globalID\":\"g1\","
            + "\"extension\":\"ext\"}";
    GameServer server;
    MainActivity main;
    String uid;

    @Before
    public void start() throws Exception {
        server = new GameServer(GameServer.PORT);
        // These lists are static and would otherwise keep entries from an earlier test.
        UnityPlayer.messages.clear();
        AppEventsLogger.events.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.PlatformInit();
        Launch.run(200);
        uid = server.en.register("alice", "secret1");
        // What the login screen does once the server accepts the account.
        Function.getInstance().LoginSuccess(uid, 0, "Guest", uid);
        main.PlatformRoleInfo(Launch.ROLE);
    }

    @After
    public void stop() {
        // paid and the owned map outlive a single test. Resetting them here makes each test start
        // unpaid, with nothing owned and no share properties set.
        ReflectionHelpers.setStaticField(InAppBillingService.class, "paid", false);
        ReflectionHelpers.<java.util.Map<?, ?>>getField(InAppBillingService.getInstance(), "owned").clear();
        System.clearProperty("standin.facebook.account");
        System.clearProperty("standin.facebook.share");
        server.stop();
    }

    @Test
    public void unpaidPurchaseFailsAndNothingIsDelivered() {
        main.PlatformPay(PAY);
        Launch.run(1000);
        // With paid left false the purchase ends as a cancel: Unity gets result -1, nothing is
        // delivered and the server keeps an order with state -1.
        assertTrue(UnityPlayer.messages.contains("Platform PlatformPayCallback {\"result\":-1,\"value\":\"User Canceled\"}"));
        assertTrue(server.pay.deliveries.isEmpty());
        assertTrue(server.pay.orders.stream().anyMatch(o -> o.optInt("state") == -1));
    }

    @Test
    public void paidButUnsignedPurchaseIsRefusedAndNotDelivered() {
        ReflectionHelpers.setStaticField(InAppBillingService.class, "paid", true);
        main.PlatformPay(PAY);
        Launch.run(1000);
        // Even a paid purchase is refused when its signature check fails: nothing is delivered and
        // no purchase event is logged.
        assertTrue(UnityPlayer.messages.contains("Platform PlatformPayCallback {\"result\":-1,\"value\":\"Purchase signature verification failed\"}"));
        assertTrue(server.pay.deliveries.isEmpty());
        assertTrue(server.pay.orders.stream().anyMatch(o -> o.optInt("state") == -1));
        assertTrue(AppEventsLogger.events.stream().noneMatch(e -> e.startsWith("fb_mobile_purchase")));
    }

    @Test
    public void payJsonMissingAKeyBuysNothing() {
        main.PlatformPay(PAY.replace("\"symbol\":\"$\",", ""));
        Launch.run(500);
        assertTrue(server.pay.orders.isEmpty());
        // Without the key no order reaches the server and Unity gets no pay callback at all.
        assertTrue(UnityPlayer.messages.stream().noneMatch(m -> m.contains("PlatformPayCallback")));
    }

    @Test
    public void ownedUnsignedPurchaseIsNotDeliveredAtLogin() {
        ReflectionHelpers.setStaticField(InAppBillingService.class, "paid", true);
        // gold_300 is owned before a second LoginSuccess, so the login sees an owned purchase. It
        // must stay undelivered and still be the one entry in the purchase list.
        InAppBillingService.getInstance().buy(main.getPackageName(), "gold_300", uid);
        Function.getInstance().LoginSuccess(uid, 0, "Guest", uid);
        Launch.run(2000);
        assertTrue(server.pay.deliveries.isEmpty());
        assertEquals(1, InAppBillingService.getInstance().getPurchases(main.getPackageName()).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }

    @Test
    public void shareReportsSuccessCancelAndFailure() {
        // The account property decides whether sharing can start and the share property decides
        // its outcome. With an account and no share setting the share succeeds, and cancel gives
        // the cancel toast. Without an account the share fails even though cancel is still set.
        System.setProperty("standin.facebook.account", "fb42");
        main.PlatformShare("http://127.0.0.1/game");
        Launch.run(100);
        assertEquals("Shared.", ShadowToast.getTextOfLatestToast());
        System.setProperty("standin.facebook.share", "cancel");
        main.PlatformShare("http://127.0.0.1/game");
        Launch.run(100);
        assertEquals("Sharing cancelled.", ShadowToast.getTextOfLatestToast());
        System.clearProperty("standin.facebook.account");
        main.PlatformShare("http://127.0.0.1/game");
        Launch.run(100);
        assertEquals("Sharing failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleEventsAreRecorded() {
        // The role info sent in start must already have reached the trackers, with 77 as the
        // player id and uid as the customer id.
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> e.startsWith("user_properties") && e.contains("playerid=77")));
        assertEquals(uid, AppsFlyerLib.getInstance().customerUserId);
        assertEquals("77", GTrack.getInstance().getDefaultTracker(main, "").fields.get("&uid"));
        main.PlatformCreateRole("5005");
        main.PlatformLevelUp("{\"roleLevel\":2}");
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> e.startsWith("nd_account_create_role") && e.contains("nd_role_uid=5005")));
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> e.startsWith("fb_mobile_level_achieved") && e.contains("fb_level=5")));
    }
}
