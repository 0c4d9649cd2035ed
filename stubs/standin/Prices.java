// Part of the game server's stand-in: the price service under the string wallet_price_api, with
// the coin catalogue of stubs/standin/prices.json and the coins added at run time (the test token).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Prices {
    static final String PLATFORM = "binance-smart-chain";
    private final JSONArray coins;
    private final String base;

    Prices(GameServer server, String base) throws IOException {
        this.base = base + "/prices";
        try {
            coins = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/prices.json")), StandardCharsets.UTF_8))
                    .getJSONArray("coins");
        } catch (Exception e) {
            throw new IOException(e);
        }
        server.route("/prices/api/v3/coins/", this::coin);
        server.route("/prices/api/v3/simple/price", this::priceByIds);
        server.route("/prices/api/v3/simple/token_price/", this::priceByContract);
        server.route("/prices/coins/images/", ex -> GameServer.send(ex, 404, new byte[0]));
    }

    /** Lists coin id with its contract on the wallet's network (address may be null) at usd. */
    public synchronized void addCoin(String id, String symbol, String name, String address, double usd) {
        JSONObject platforms = new JSONObject();
        if (address != null) GameServer.put(platforms, PLATFORM, address.toLowerCase());
        JSONObject c = new JSONObject();
        GameServer.put(c, "id", id);
        GameServer.put(c, "symbol", symbol);
        GameServer.put(c, "name", name);
        GameServer.put(c, "platforms", platforms);
        GameServer.put(c, "usd", usd);
        coins.put(c);
    }

    private JSONObject find(String key, String value) {
        for (int i = 0; i < coins.length(); i++) {
            JSONObject c = coins.optJSONObject(i);
            String v = key.equals("id") ? c.optString("id") : c.optJSONObject("platforms").optString(PLATFORM);
            if (!v.isEmpty() && v.equalsIgnoreCase(value)) return c;
        }
        return null;
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        GameServer.send(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** coins/list (with platforms) and coins/{id} (platforms, picture and USD price). */
    private synchronized void coin(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/prices/api/v3/coins/".length());
        if (id.equals("list")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < coins.length(); i++) {
                JSONObject c = coins.optJSONObject(i), item = new JSONObject();
                for (String k : new String[]{"id", "symbol", "name", "platforms"}) GameServer.put(item, k, c.opt(k));
                list.put(item);
            }
            json(ex, list);
            return;
        }
        JSONObject c = find("id", id);
        if (c == null) {
            GameServer.send(ex, 404, new byte[0]);
            return;
        }
        JSONObject out = new JSONObject(), image = new JSONObject(), market = new JSONObject(), price = new JSONObject();
        for (String k : new String[]{"id", "symbol", "name", "platforms"}) GameServer.put(out, k, c.opt(k));
        GameServer.put(image, "small", base + "/coins/images/" + id + ".png");
        GameServer.put(price, "usd", c.optDouble("usd"));
        GameServer.put(market, "current_price", price);
        GameServer.put(out, "image", image);
        GameServer.put(out, "market_data", market);
        json(ex, out);
    }

    private synchronized void priceByIds(HttpExchange ex) throws IOException {
        JSONObject out = new JSONObject();
        Map<String, String> q = GameServer.query(ex);
        // Only ids is read. The public simple/price endpoint answers in the currencies named by
        // vs_currencies, but this stub ignores that parameter and always answers in usd.
        for (String id : q.getOrDefault("ids", "").split(",")) {
            JSONObject c = find("id", id);
            if (c != null) GameServer.put(out, id, usd(c));
        }
        json(ex, out);
    }

    private synchronized void priceByContract(HttpExchange ex) throws IOException {
        JSONObject out = new JSONObject();
        // The platform segment after token_price/ in the path is ignored, so every address is
        // looked up on binance-smart-chain only. The answer is always in usd, whatever
        // vs_currencies asks for.
        for (String address : GameServer.query(ex).getOrDefault("contract_addresses", "").split(",")) {
            JSONObject c = find("address", address);
            if (c != null) GameServer.put(out, address.toLowerCase(), usd(c));
        }
        json(ex, out);
    }

    private static JSONObject usd(JSONObject c) {
        JSONObject o = new JSONObject();
        GameServer.put(o, "usd", c.optDouble("usd"));
        return o;
    }

    public synchronized double usdOf(String id) {
        JSONObject c = find("id", id);
        return c == null ? 0 : c.optDouble("usd");
    }
}
