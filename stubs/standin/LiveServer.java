// Part of the game server's stand-in: the live-streaming server under the string zhibo_api. It holds
// rooms and anchors, follows and likes by player, danmaku and gifts by room, the gift catalogue and
// each player's balance, and checks every request's signature as the app makes it.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveServer {
    /** The signing key the app is given (string zhibo_key). */
    public volatile String key = "zhibo-sign-key";
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    /** Balances by player id: {diamonds, gold}; a player starts with the seeded balance. */
    public final Map<Integer, long[]> balances = new HashMap<>();
    public volatile long seedDiamonds = 1000, seedGold = 100;
    private final String base;
    private int nextItem = 1; // ids of danmaku and gifts, in the order they were sent

    public static class Room {
        public int anchorUid;
        public String nickname, title;
        public boolean live = true;
        public final Set<Integer> followers = new HashSet<>();
        public final Map<Integer, Integer> likes = new HashMap<>();
        public final List<JSONObject> danmaku = new ArrayList<>();
        public final List<JSONObject> giftsReceived = new ArrayList<>();
        /** By player: the newest item id of the answer before the last, and of the last. */
        final Map<Integer, int[]> delivered = new HashMap<>();

        public int likeCount() {
            int n = 0;
            for (int v : likes.values()) n += v;
            return n;
        }
    }

    public static class Gift {
        public int id, paytype, effect;
        public long price;
        public String name;
    }

    LiveServer(GameServer server, String base) {
        this.base = base + "/zhibo/";
        addRoom(9001, "Ace", "Ranked match");
        addRoom(9002, "Blaze", "Sniper practice");
        addGift(101, "Rose", 10, 1, 0);
        addGift(102, "Cheer", 5, 2, 0);
        addGift(104, "Aircraft", 500, 1, 104);
        server.route("/zhibo/getpage1.php", ex -> signed(ex, this::page));
        server.route("/zhibo/getuserinfo.php", ex -> signed(ex, this::userInfo));
        server.route("/zhibo/getGiftList.php", ex -> signed(ex, this::giftList));
        server.route("/zhibo/getroominfo.php", ex -> signed(ex, this::roomInfo));
        server.route("/zhibo/getrooms.php", ex -> signed(ex, this::roomList));
        server.route("/zhibo/getAnchorRank.php", ex -> signed(ex, this::anchorRank));
        server.route("/zhibo/getDanmaku.php", ex -> signed(ex, this::danmaku));
        server.route("/zhibo/sendDanmaku.php", ex -> signed(ex, this::sendDanmaku));
        server.route("/zhibo/attentionAnchor.php", ex -> signed(ex, this::follow));
        server.route("/zhibo/up.php", ex -> signed(ex, this::like));
        server.route("/zhibo/sendgift.php", ex -> signed(ex, this::sendGift));
        server.route("/zhibo/stream/", this::stream);
        server.route("/zhibo/page/", ex -> GameServer.send(ex, 200,
                ("<html><body>" + ex.getRequestURI().getPath() + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    public synchronized Room addRoom(int anchorUid, String nickname, String title) {
        Room r = new Room();
        r.anchorUid = anchorUid;
        r.nickname = nickname;
        r.title = title;
        rooms.put(anchorUid, r);
        return r;
    }

    public synchronized void addGift(int id, String name, long price, int paytype, int effect) {
        Gift g = new Gift();
        g.id = id;
        g.name = name;
        g.price = price;
        g.paytype = paytype;
        g.effect = effect;
        gifts.put(id, g);
    }

    public synchronized void setBalance(int playerId, long diamonds, long gold) {
        balances.put(playerId, new long[]{diamonds, gold});
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject();
        GameServer.put(o, "result", 0);
        return o;
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject();
        GameServer.put(o, "result", 1);
        GameServer.put(o, "msg", msg);
        return o;
    }

    private void signed(HttpExchange ex, GameServer.Call call) throws IOException {
        JSONObject b = EnAccounts.body(ex);
        String expected = GameServer.md5((b.optInt("playerid") + "|" + b.optInt("serverid") + "|" + b.optString("timestamp") + "|" + key)
                .getBytes(StandardCharsets.UTF_8));
        JSONObject answer;
        synchronized (this) {
            try {
                answer = expected.equals(b.optString("sign")) ? call.answer(b) : fail("Bad signature");
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        GameServer.send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private long[] balance(int player) {
        long[] b = balances.get(player);
        if (b == null) balances.put(player, b = new long[]{seedDiamonds, seedGold});
        return b;
    }

    /** A room's fields, put after whatever o holds (replies start with "result", as the app reads them). */
    private JSONObject roomJson(Room r, JSONObject o) {
        GameServer.put(o, "anchorUid", r.anchorUid);
        GameServer.put(o, "anchorNickname", r.nickname);
        GameServer.put(o, "title", r.title);
        GameServer.put(o, "seenum", String.valueOf(r.followers.size()));
        GameServer.put(o, "thumbnail", base + "page/thumb" + r.anchorUid);
        return o;
    }

    private JSONArray liveRooms() {
        JSONArray list = new JSONArray();
        for (Room r : rooms.values()) if (r.live) list.put(roomJson(r, new JSONObject()));
        return list;
    }

    private JSONObject page(JSONObject b) {
        JSONArray tabs = new JSONArray();
        JSONObject live = new JSONObject(), game = new JSONObject(), arms = new JSONObject();
        GameServer.put(live, "index", 0);
        GameServer.put(live, "title", "Live");
        GameServer.put(live, "apps", liveRooms());
        GameServer.put(game, "index", 1);
        GameServer.put(game, "title", "Game");
        GameServer.put(game, "url", base + "page/game");
        GameServer.put(arms, "index", 2);
        GameServer.put(arms, "title", "Arms");
        GameServer.put(arms, "url", base + "page/arms");
        tabs.put(live).put(game).put(arms);
        JSONObject o = ok();
        GameServer.put(o, "data", tabs);
        return o;
    }

    private JSONObject withBalance(JSONObject o, int player) {
        long[] b = balance(player);
        GameServer.put(o, "diamondnum", b[0]);
        GameServer.put(o, "goldnum", b[1]);
        return o;
    }

    private JSONObject userInfo(JSONObject b) {
        return withBalance(ok(), b.optInt("playerid"));
    }

    private JSONObject giftList(JSONObject b) {
        JSONArray list = new JSONArray();
        for (Gift g : gifts.values()) {
            JSONObject o = new JSONObject();
            GameServer.put(o, "id", g.id);
            GameServer.put(o, "name", g.name);
            GameServer.put(o, "price", g.price);
            GameServer.put(o, "paytype", g.paytype);
            GameServer.put(o, "effect", g.effect);
            GameServer.put(o, "icon", base + "page/gift" + g.id);
            GameServer.put(o, "iconItem", base + "page/gift" + g.id);
            GameServer.put(o, "nameItem", g.name);
            list.put(o);
        }
        JSONObject o = ok();
        GameServer.put(o, "data", list);
        return o;
    }

    private JSONObject roomInfo(JSONObject b) {
        Room r = rooms.get(b.optInt("anchorUid"));
        if (r == null) return fail("No such room");
        JSONObject o = roomJson(r, ok());
        GameServer.put(o, "liveurl", base + "stream/" + r.anchorUid);
        GameServer.put(o, "accentionnumber", String.valueOf(r.followers.size()));
        GameServer.put(o, "upnum", String.valueOf(r.likeCount()));
        GameServer.put(o, "isfouce", r.followers.contains(b.optInt("playerid")) ? 1 : 0);
        return o;
    }

    private JSONObject roomList(JSONObject b) {
        JSONObject all = new JSONObject();
        GameServer.put(all, "title", "All");
        GameServer.put(all, "rooms", liveRooms());
        JSONObject o = ok();
        GameServer.put(o, "data", new JSONArray().put(all));
        return o;
    }

    private JSONObject anchorRank(JSONObject b) {
        List<Room> ranked = new ArrayList<>(rooms.values());
        ranked.sort((x, y) -> y.likeCount() - x.likeCount());
        JSONArray list = new JSONArray();
        for (Room r : ranked) {
            JSONObject a = new JSONObject();
            GameServer.put(a, "anchorUid", r.anchorUid);
            GameServer.put(a, "anchorNickname", r.nickname);
            GameServer.put(a, "upnum", String.valueOf(r.likeCount()));
            list.put(a);
        }
        JSONObject o = ok();
        GameServer.put(o, "data", list);
        return o;
    }

    /**
     * Of the room's last 20 danmaku and the gifts of the last 5 seconds, those of other players that
     * the player's answer before the last did not hold: the app shows a danmaku when it first comes
     * and a gift when it comes a second time, so each comes in two answers in a row.
     */
    private JSONObject danmaku(JSONObject b) {
        Room r = rooms.get(b.optInt("anchorUid"));
        int player = b.optInt("playerid");
        if (r == null) return fail("No such room");
        int[] seen = r.delivered.computeIfAbsent(player, k -> new int[2]);
        JSONArray danmaku = new JSONArray(), recent = new JSONArray();
        for (JSONObject d : r.danmaku.subList(Math.max(0, r.danmaku.size() - 20), r.danmaku.size())) {
            if (d.optInt("id") > seen[0] && d.optInt("playerid") != player) danmaku.put(d);
        }
        for (JSONObject g : r.giftsReceived) {
            if (System.currentTimeMillis() - g.optLong("time") < 5000 && g.optInt("id") > seen[0] && g.optInt("playerid") != player) recent.put(g);
        }
        seen[0] = seen[1];
        seen[1] = nextItem - 1;
        JSONObject o = ok();
        GameServer.put(o, "danmaku", danmaku);
        GameServer.put(o, "gift", recent);
        return o;
    }

    private JSONObject sendDanmaku(JSONObject b) {
        return sendDanmaku(b.optInt("anchorUid"), b.optInt("playerid"), b.optString("text"));
    }

    /** Player's danmaku line in the room, kept as sent. */
    public synchronized JSONObject sendDanmaku(int anchorUid, int player, String text) {
        Room r = rooms.get(anchorUid);
        if (r == null) return fail("No such room");
        if (text.isEmpty()) return fail("Empty danmaku");
        JSONObject d = new JSONObject();
        GameServer.put(d, "id", nextItem++);
        GameServer.put(d, "danmakutext", text);
        GameServer.put(d, "playerid", player);
        r.danmaku.add(d);
        return ok();
    }

    private JSONObject follow(JSONObject b) {
        Room r = rooms.get(b.optInt("anchorUid"));
        if (r == null) return fail("No such room");
        if (b.optInt("isfouce") == 1) r.followers.add(b.optInt("playerid"));
        else r.followers.remove(b.optInt("playerid"));
        JSONObject o = ok();
        GameServer.put(o, "accentionnumber", String.valueOf(r.followers.size()));
        return o;
    }

    private JSONObject like(JSONObject b) {
        Room r = rooms.get(b.optInt("anchorUid"));
        int player = b.optInt("playerid");
        if (r == null) return fail("No such room");
        r.likes.merge(player, 1, Integer::sum);
        JSONObject o = withBalance(ok(), player);
        GameServer.put(o, "upnum", String.valueOf(r.likeCount()));
        return o;
    }

    private JSONObject sendGift(JSONObject b) {
        return sendGift(b.optInt("anchorUid"), b.optInt("playerid"), b.optString("playname"), b.optInt("giftid"), b.optInt("num"));
    }

    /** Player (shown as name) gives num of the gift to the room's anchor, paid from the player's balance. */
    public synchronized JSONObject sendGift(int anchorUid, int player, String name, int giftId, int num) {
        Room r = rooms.get(anchorUid);
        Gift g = gifts.get(giftId);
        if (r == null || g == null || num <= 0) return fail("No such room or gift");
        long[] balance = balance(player);
        int purse = g.paytype == 2 ? 1 : 0;
        if (balance[purse] < g.price * num) return fail("Not enough balance");
        balance[purse] -= g.price * num;
        JSONObject sent = new JSONObject();
        GameServer.put(sent, "id", nextItem++);
        GameServer.put(sent, "giftid", g.id);
        GameServer.put(sent, "giftnum", num);
        GameServer.put(sent, "giftname", g.name);
        GameServer.put(sent, "gifticon", base + "page/gift" + g.id);
        GameServer.put(sent, "iconItem", base + "page/gift" + g.id);
        GameServer.put(sent, "nameItem", g.name);
        GameServer.put(sent, "playerid", player);
        GameServer.put(sent, "playername", name);
        GameServer.put(sent, "effect", g.effect);
        GameServer.put(sent, "time", System.currentTimeMillis());
        r.giftsReceived.add(sent);
        return withBalance(ok(), player);
    }

    /** A live room's stream: bytes while the room is live, 404 when it isn't. */
    private void stream(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Room r;
        synchronized (this) {
            r = rooms.get(GameServer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
        }
        // A missing or offline room gets an empty 404, and a live one gets a short text body
        // rather than FLV header and tag bytes, so no player can decode any video from it.
        if (r == null || !r.live) GameServer.send(ex, 404, new byte[0]);
        else GameServer.send(ex, 200, ("FLV stream of " + r.anchorUid).getBytes(StandardCharsets.UTF_8));
    }
}
