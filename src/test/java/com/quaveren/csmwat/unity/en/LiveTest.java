/*
 * Exercises the live-streaming screens against a GameServer whose live part holds rooms 9001 and
 * 9002, along with danmaku, followers, likes, gifts and coin balances. Every test starts on
 * ZhiboHomeActivity opened from MainActivity, and most enter the first room through enterRoom.
 * They then act on views and compare what the screen shows with what the server recorded.
 * Launch.run paces the test so the room's periodic polls and background requests can answer.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.nd.activity.MainActivity;
import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.ZhiBoActivity;
import com.mobile.fps.cmstrike.zhibo.ZhiboHomeActivity;
import com.mobile.fps.cmstrike.zhibo.model.response.Danmuku;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;

import nd.master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.quaveren.cmswat.baseapi.utils.FastClickUtil;

import java.util.Collections;
import java.util.List;

import standin.GameServer;
import standin.LiveServer;

/** The live-streaming feature, opened from Unity's PlatformOpenZhibo. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * The playerid in Launch.ROLE; the server's followers, likes and balances are checked under
     * it.
     */
    static final int PLAYER = 77;
    GameServer server;
    Launch launch;

    @Before
    public void start() throws Exception {
        server = new GameServer(GameServer.PORT);
        // Unity's repeated opens within two seconds are dropped; each test opens once.
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClickTime", 0L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The role is given before the live feature opens; the server entries below are checked
        // under this role's player.
        main.PlatformRoleInfo(Launch.ROLE);
        launch = new Launch(main);
        main.PlatformOpenZhibo("");
        assertTrue(launch.next() instanceof ZhiboHomeActivity);
        // Lets the home screen fetch its tabs and room list before any test reads them.
        Launch.run(1500);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** From the home's room grid into the first room, with its stream prepared. */
    ZhiBoActivity enterRoom() {
        GridView grid = launch.current.findViewById(com.mobile.fps.cmstrike.zhibo.R.id.gv_zhibo);
        // The first grid cell, which the danmaku, follow and gift tests then check as room 9001.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(launch.next() instanceof ZhiBoActivity);
        // Gives the room time to load its details and prepare the stream.
        Launch.run(1500);
        return (ZhiBoActivity) launch.current;
    }

    String text(int id) {
        return ((TextView) launch.current.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheServersTabsAndRooms() {
        assertEquals("Live", ((RadioButton) launch.current.findViewById(R.id.rb_zhibo)).getText().toString());
        assertEquals("Arms", ((RadioButton) launch.current.findViewById(R.id.rb_arms)).getText().toString());
        GridView grid = launch.current.findViewById(R.id.gv_zhibo);
        // Two rooms, the two the server holds at the start.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void roomPlaysItsStreamAndShowsAndSendsDanmaku() {
        // Posted before entering the room; player 5's hi must then reach the screen through the
        // room's polling.
        server.live.sendDanmaku(9001, 5, "hi");
        ZhiBoActivity room = enterRoom();
        // The title is the anchor's name and the room title joined by a colon.
        assertEquals("Ace:Ranked match", text(R.id.tv_title));
        assertTrue(((io.vov.vitamio.widget.VideoView) room.findViewById(R.id.videoview)).isPlaying());
        DanmakuView danmaku = room.findViewById(R.id.sv_danmaku);
        assertTrue(shownWithin(danmaku, "hi"));

        EditText input = room.findViewById(R.id.edt_input);
        input.setText("gg");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(shownWithin(danmaku, "gg"));
        // Index 1 because the server's list already holds hi at index 0; the text goes out under
        // the key danmakutext.
        assertEquals("gg", server.live.rooms.get(9001).danmaku.get(1).optString("danmakutext"));

        // A message the server repeats in three polls in a row is shown once.
        List<Danmuku> batch = Collections.singletonList(new Danmuku(999, "again"));
        // Fed straight to getDanmuku three times with the same id 999, as three polls returning
        // the same message would.
        for (int i = 0; i < 3; i++) room.getDanmuku(batch);
        assertTrue(shownWithin(danmaku, "again"));
        // Counts the copies on screen, so a second showing would fail here even though shownWithin
        // passed.
        assertEquals(1, danmaku.getVisibleDanmakus().stream().filter(d -> "again".equals(String.valueOf(d.text))).count());

        ((CheckBox) room.findViewById(R.id.btn_open)).setChecked(false);
        // Unchecking btn_open hides danmaku, so even the just-sent gg is no longer among the
        // visible ones.
        assertFalse(shown(danmaku, "gg"));
    }

    /** Runs the room (its poll every two seconds) until text is on screen, 6 s at most. */
    boolean shownWithin(DanmakuView view, String text) {
        // 60 rounds of 100 ms make the 6 s limit; the loop stops as soon as the text shows.
        for (int i = 0; i < 60 && !shown(view, text); i++) Launch.run(100);
        return shown(view, text);
    }

    boolean shown(DanmakuView view, String text) {
        return view.getVisibleDanmakus().stream().anyMatch(d -> text.equals(String.valueOf(d.text)));
    }

    @Test
    public void roomThatIsNotLiveShowsTheError() {
        // Takes both seeded rooms off air and adds room 9003 by Cy, live.
        server.live.rooms.get(9001).live = false;
        server.live.rooms.get(9002).live = false;
        server.live.addRoom(9003, "Cy", "Off air").live = true;
        ZhiBoActivity room = enterRoom();
        // Room 9003 goes off air only after entering, and its stream URL is played directly. The
        // failure therefore comes from the stream itself, shown as the zhibo_error toast.
        server.live.rooms.get(9003).live = false;
        room.play("http://127.0.0.1:18080/zhibo/stream/9003");
        Launch.run(1000);
        assertEquals(room.getString(R.string.zhibo_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void danmakuSettingsAreKept() {
        ZhiBoActivity room = enterRoom();
        room.findViewById(R.id.iv_danmuku_set).performClick();
        assertTrue(((Panel) room.findViewById(R.id.panel_danmuku_set)).isOpen());
        // Read from DanmukuUtil before and after the click: one press of iv_speed_add raises the
        // stored speed by exactly 1.
        int speed = com.mobile.fps.cmstrike.zhibo.utils.DanmukuUtil.getSpeed(room);
        room.findViewById(R.id.iv_speed_add).performClick();
        assertEquals(speed + 1, com.mobile.fps.cmstrike.zhibo.utils.DanmukuUtil.getSpeed(room));
    }

    @Test
    public void followThenUnfollowRestoresTheCountAndLikesAreCounted() {
        ZhiBoActivity room = enterRoom();
        CheckBox follow = room.findViewById(R.id.tv_fouce);
        // Checking the box follows: its text becomes the follower count, 1, and player 77 appears
        // in the room's followers. Unchecking brings the count back to 0.
        follow.setChecked(true);
        Launch.run(800);
        assertEquals("1", follow.getText().toString());
        assertTrue(server.live.rooms.get(9001).followers.contains(PLAYER));
        follow.setChecked(false);
        Launch.run(800);
        assertEquals("0", follow.getText().toString());

        // A tap on tv_goods is one like: the shown count and the server's likes entry for player
        // 77 both become 1.
        room.findViewById(R.id.tv_goods).performClick();
        Launch.run(800);
        assertEquals("1", text(R.id.tv_goods));
        assertEquals(1, (int) server.live.rooms.get(9001).likes.get(PLAYER));
    }

    @Test
    public void rankingAndRoomSwitch() {
        // Player 5 gives room 9002 three likes before anything else, which puts its anchor Blaze
        // at the top of the ranking.
        server.live.rooms.get(9002).likes.put(5, 3);
        ZhiBoActivity room = enterRoom();
        room.findViewById(R.id.tv_good_list).performClick();
        Launch.run(800);
        ListView ranking = room.findViewById(R.id.lv_good_list);
        assertEquals("Blaze", ((com.mobile.fps.cmstrike.zhibo.model.response.Anchor) ranking.getAdapter().getItem(0)).anchorNickname);

        room.findViewById(R.id.tv_room_list).performClick();
        Launch.run(800);
        ListView rooms = room.findViewById(R.id.lv_room);
        // Position 1 in the room list is room 9002, Blaze's, whose title the room then shows.
        rooms.performItemClick(null, 1, 1);
        Launch.run(1500);
        assertEquals("Blaze:Sniper practice", text(R.id.tv_title));
    }

    /** Opens the gift panel, picks the gift at pos and count, and sends it. */
    void sendGift(ZhiBoActivity room, int pos, int count) {
        room.findViewById(R.id.iv_gift).performClick();
        Launch.run(800);
        // select and num set the gift and the count on the panel directly.
        room.panelGift.select(pos);
        room.panelGift.num(count);
        room.findViewById(R.id.btn_send).performClick();
        Launch.run(800);
    }

    @Test
    public void othersGiftShowsOnceAndOwnGiftsFromTheSeededBalanceReachTheRoomOnScreen() {
        ZhiBoActivity room = enterRoom();
        // Heron, player 5, sends two of gift 102 to room 9001 after the test has entered it.
        server.live.sendGift(9001, 5, "Heron", 102, 2);
        Panel banner = room.findViewById(R.id.panel_single_gift);
        int shown = 0;
        boolean open = false;
        // Three polls of the room (every two seconds) at least.
        for (long end = System.currentTimeMillis() + 7000; System.currentTimeMillis() < end; Launch.run(100)) {
            // Counts only the moments the banner goes from closed to open showing Heron, using
            // open from the previous round. A banner that stays open for several rounds is
            // therefore counted once.
            if (banner.isOpen() && !open && text(R.id.tv_name).startsWith("Heron")) {
                shown++;
                // The count is shown as X followed by the number, here X2.
                assertTrue(text(R.id.tv_num).startsWith("X2"));
            }
            open = banner.isOpen();
        }
        // Exactly one showing over at least three polls: the gift isn't shown again.
        assertEquals(1, shown);

        sendGift(room, 0, 2);
        // Two of gift 0, Rose, leave 980 coins. With the later single gift leaving 970, each costs
        // 10 and the seeded balance is 1000 (1000 - 2*10 = 980).
        assertEquals(980, server.live.balances.get(PLAYER)[0]);
        assertEquals("980", text(R.id.tv_coin));
        // Index 1, because Heron's gift is already at index 0.
        assertEquals("Rose", server.live.rooms.get(9001).giftsReceived.get(1).optString("giftname"));

        room.findViewById(R.id.tv_room_list).performClick();
        Launch.run(800);
        ((ListView) room.findViewById(R.id.lv_room)).performItemClick(null, 1, 1);
        Launch.run(1500);
        sendGift(room, 0, 1);
        // After switching rooms, the gift goes to 9002, leaving 980 - 10 = 970 coins.
        assertEquals(1, server.live.rooms.get(9002).giftsReceived.size());

        sendGift(room, 2, 3);
        // Three of gift 2 are refused with no_coin and the balance stays at 970.
        assertEquals(room.getString(R.string.no_coin), ShadowToast.getTextOfLatestToast());
        assertEquals(970, server.live.balances.get(PLAYER)[0]);
    }
}
