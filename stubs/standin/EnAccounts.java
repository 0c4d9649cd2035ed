// Part of the game server's stand-in: the EN channel's account endpoints under API_HEAD (login,
// fast register, Facebook and Google sign-in, password change), each request's signature checked
// the way the app makes it.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Accounts, machine codes and linked ids are held only in this object's maps, so they last as long
 * as the server runs. Uids count up from 100001.
 */
public class EnAccounts {
    static final String APP_KEY = "YOUR_APP_KEY";
    private final Map<String, String[]> accounts = new HashMap<>(); // name -> {uid, password hash}
    private final Map<String, String> byMachine = new HashMap<>(); // mcode -> name
    private final Map<String, String> byFacebook = new HashMap<>();
    private final Map<String, String> byGoogle = new HashMap<>();
    private int nextUid = 100001;

    EnAccounts(GameServer server) {
        server.route("/login/login_normal.php", this::login);
        server.route("/login/fast_reg_mcode.php", this::fastRegister);
        server.route("/login/login_fb.php", ex -> linked(ex, byFacebook, "fbid"));
        server.route("/login/login_google.php", ex -> linked(ex, byGoogle, "googleemail"));
        server.route("/login/change_psw.php", this::changePassword);
    }

    /** Registers an account; returns its uid. */
    public synchronized String register(String name, String password) {
        String uid = String.valueOf(nextUid++);
        accounts.put(name, new String[]{uid, GameServer.md5(password.getBytes(StandardCharsets.UTF_8))});
        return uid;
    }

    static JSONObject body(HttpExchange ex) throws IOException {
        try {
            return new JSONObject(new String(GameServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static boolean signed(JSONObject b, String signedPart) {
        String time = b.optString("timestamp");
        return b.optString("appkey").equals(GameServer.md5((signedPart + b.optString("gameid") + time + APP_KEY)
                .getBytes(StandardCharsets.UTF_8)));
    }

    static void reply(HttpExchange ex, Object... keyValues) throws IOException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) GameServer.put(o, (String) keyValues[i], keyValues[i + 1]);
        GameServer.send(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void login(HttpExchange ex) throws IOException {
        JSONObject b = body(ex);
        String name = b.optString("username");
        if (!signed(b, name)) {
            reply(ex, "result", 10, "uid", "");
            return;
        }
        String[] account = accounts.get(name);
        if (account == null) reply(ex, "result", 7, "uid", "");
        else if (!account[1].equals(GameServer.md5(b.optString("password").getBytes(StandardCharsets.UTF_8)))) reply(ex, "result", 8, "uid", "");
        else reply(ex, "result", 0, "uid", account[0]);
    }

    private synchronized void fastRegister(HttpExchange ex) throws IOException {
        JSONObject b = body(ex);
        // The fast register signs the game id and time alone.
        String time = b.optString("timestamp");
        if (!b.optString("appkey").equals(GameServer.md5((b.optString("gameid") + time + APP_KEY).getBytes(StandardCharsets.UTF_8)))) {
            reply(ex, "result", 10);
            return;
        }
        String mcode = b.optString("mcode");
        String name = byMachine.get(mcode);
        String password;
        if (name == null) {
            name = "guest" + nextUid;
            password = UUID.randomUUID().toString().substring(0, 8);
            register(name, password);
            byMachine.put(mcode, name);
            passwords.put(name, password);
        } else {
            password = passwords.get(name);
        }
        reply(ex, "result", 0, "uname", name, "psw", password);
    }

    private final Map<String, String> passwords = new HashMap<>(); // fast-registered name -> password handed out

    private synchronized void linked(HttpExchange ex, Map<String, String> ids, String key) throws IOException {
        JSONObject b = body(ex);
        String id = b.optString(key);
        // Any non-empty id with a good signature is accepted; on first use it gets a new account
        // with a random password, and isnew is 1 only for that first call.
        if (id.isEmpty() || !signed(b, id)) {
            reply(ex, "result", 10, "uid", "", "isnew", 0);
            return;
        }
        boolean isNew = !ids.containsKey(id);
        if (isNew) ids.put(id, register(key + ":" + id, UUID.randomUUID().toString()));
        reply(ex, "result", 0, "uid", accounts.get(key + ":" + id)[0], "isnew", isNew ? 1 : 0);
    }

    private synchronized void changePassword(HttpExchange ex) throws IOException {
        JSONObject b = body(ex);
        String name = b.optString("username");
        String[] account = accounts.get(name);
        String newPassword = b.optString("newpassword");
        if (!signed(b, name)) reply(ex, "result", 10);
        else if (account == null || !account[1].equals(GameServer.md5(b.optString("password").getBytes(StandardCharsets.UTF_8)))) reply(ex, "result", 8);
        else if (newPassword.length() < 6 || newPassword.length() > 18) reply(ex, "result", 2);
        else {
            account[1] = GameServer.md5(newPassword.getBytes(StandardCharsets.UTF_8));
            reply(ex, "result", 0);
        }
    }
}
