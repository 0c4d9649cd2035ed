// Part of the game server's stand-in: the EN channel's purchase endpoints under API_HEAD. It keeps
// each order step (pur.php) and each delivery (delivergoods.php) whose signature checks out.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EnPurchases {
    /** Order steps: state 0 clicked, 1 paid, -1 failed, -2 billing unavailable. */
    public final List<JSONObject> orders = new ArrayList<>();
    public final List<JSONObject> deliveries = new ArrayList<>();

    EnPurchases(GameServer server) {
        server.route("/purchase/pur.php", this::order);
        server.route("/purchase/delivergoods.php", this::deliver);
    }

    static boolean signed(JSONObject b, String signedPart) {
        return b.optString("appkey").equals(GameServer.md5((signedPart + b.optString("timestamp") + EnAccounts.APP_KEY)
                .getBytes(StandardCharsets.UTF_8)));
    }

    private void order(HttpExchange ex) throws IOException {
        JSONObject b = EnAccounts.body(ex);
        boolean ok = signed(b, b.optString("uid") + b.optString("gameid") + b.optString("amount") + b.optString("orderid"));
        if (ok) synchronized (orders) {
            orders.add(b);
        }
        EnAccounts.reply(ex, "result", ok ? 0 : 10);
    }

    private void deliver(HttpExchange ex) throws IOException {
        JSONObject b = EnAccounts.body(ex);
        boolean ok = signed(b, b.optString("orderid") + b.optString("gameid") + b.optString("uid"));
        if (ok) synchronized (deliveries) {
            deliveries.add(b);
        }
        EnAccounts.reply(ex, "result", ok ? 0 : 10);
    }
}
