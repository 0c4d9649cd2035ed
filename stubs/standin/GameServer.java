// Stand-in for the game's servers (update, DLL hot update, ...): one small HTTP server on loopback
// that answers from what it holds. The app's string resources API_* point at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameServer {
    public static final int PORT = 18080;

    private final HttpServer server;
    private final String base;

    /** The newest APK it offers: its address, version code and the words shown; none when apkUrl is empty. */
    public volatile String apkUrl = "";
    public volatile int apkVersionCode;
    public volatile String updateWord = "";
    /** The newest game DLL it holds, with its version; none when dll is null. */
    public volatile byte[] dll;
    public volatile int dllVersion;
    /** The MD5 it reports for the DLL; null reports the DLL's real MD5. */
    public volatile String dllMd5Override;

    /** The cheat-app scan's settings: seconds between checks and the package names it looks for. */
    public volatile int waiguaSeconds = 30;
    public volatile String waiguaPackages = "";
    /** How many times the scan's list was asked for. */
    public final java.util.concurrent.atomic.AtomicInteger waiguaAsked = new java.util.concurrent.atomic.AtomicInteger();

    /** The EN channel's accounts and purchases. */
    public final EnAccounts en;
    public final EnPurchases pay;
    /** The ND account server and the live-streaming server. */
    public final NdAccounts nd;
    public final LiveServer live;
    /** The wallet's price service and block explorer. */
    public final Prices prices;
    public final Explorer explorer;

    public interface Handler {
        void handle(HttpExchange ex) throws IOException;
    }

    /** Answers a JSON request's body with a JSON reply. */
    interface Call {
        JSONObject answer(JSONObject body) throws Exception;
    }

    /** Serves path with handler; an exception answers 500. */
    void route(String path, Handler handler) {
        server.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, new byte[0]);
            }
        });
    }

    static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        return out.toByteArray();
    }

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port;
        server.createContext("/update", this::update);
        server.createContext("/dll", this::dll);
        server.createContext("/waigua", this::waigua);
        en = new EnAccounts(this);
        pay = new EnPurchases(this);
        nd = new NdAccounts(this);
        live = new LiveServer(this, base);
        prices = new Prices(this, base);
        explorer = new Explorer(this, prices);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void update(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        JSONObject reply = new JSONObject();
        int asked = parseInt(q.get("versioncode"));
        boolean newer = !apkUrl.isEmpty() && apkVersionCode > asked;
        put(reply, "apkurl", newer ? apkUrl : "");
        put(reply, "isforce", newer ? "1" : "0");
        put(reply, "versioncode", newer ? apkVersionCode : asked);
        put(reply, "updateword", newer ? updateWord : "");
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void dll(HttpExchange ex) throws IOException {
        byte[] file = dll;
        if (ex.getRequestURI().getPath().equals("/dll/file")) {
            if (file == null) send(ex, 404, new byte[0]);
            else send(ex, 200, file);
            return;
        }
        JSONObject reply = new JSONObject();
        put(reply, "result", 0);
        put(reply, "version", file == null ? 0 : dllVersion);
        put(reply, "link", file == null ? "" : base + "/dll/file");
        put(reply, "md5", file == null ? "" : dllMd5Override != null ? dllMd5Override : md5(file));
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void waigua(HttpExchange ex) throws IOException {
        waiguaAsked.incrementAndGet();
        JSONObject reply = new JSONObject();
        put(reply, "s", waiguaSeconds);
        put(reply, "pack", waiguaPackages);
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) decode(raw, map);
        return map;
    }

    /** Puts the pairs of a form-encoded string into map. */
    static void decode(String form, Map<String, String> map) throws IOException {
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", code == 200 && body.length > 0 && body[0] == '{' ? "application/json" : "application/octet-stream");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
