// Part of the game server's stand-in: the ND account server under API_ND. App tokens that expire,
// accounts by email with hashed passwords, codes it mails (printed as sent and kept in inbox for
// readers, as a mailbox would be), guest accounts by device id, password reset, email binding, and
// binding a wallet address to the logged-in account once a signature by that address' key checks out.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class NdAccounts {
    static final int OK = 1, FAIL = 0, TOKEN_EXPIRED = 13001;
    /** How long an app token lasts; expireTokens ends every one now. */
    public volatile long tokenLifeMs = 2 * 60 * 60 * 1000L;
    /** The store-review switch: while on, the app hides guest login. */
    public volatile boolean auditDuring;
    /** The last code mailed to each address. */
    public final Map<String, String> inbox = new HashMap<>();

    private final Map<String, Long> tokens = new HashMap<>(); // app token -> issue time
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byDevice = new HashMap<>();
    private final Map<String, Account> byUserToken = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 500001;

    static class Account {
        String uid, email = "", passwordHash = "", wallet = "";
    }

    NdAccounts(GameServer server) {
        server.route("/nd/token", this::token);
        server.route("/nd/code", ex -> withToken(ex, this::code));
        server.route("/nd/register", ex -> withToken(ex, this::register));
        server.route("/nd/login/email", ex -> withToken(ex, this::emailLogin));
        server.route("/nd/login/guest", ex -> withToken(ex, this::guestLogin));
        server.route("/nd/password/forget", ex -> withToken(ex, this::forget));
        server.route("/nd/email/bind", ex -> withToken(ex, this::bind));
        server.route("/nd/wallet/verify", ex -> withToken(ex, this::verifyAddress));
    }

    public synchronized void expireTokens() {
        tokens.clear();
    }

    static JSONObject reply(int code, String message) {
        JSONObject o = new JSONObject();
        GameServer.put(o, "code", code);
        GameServer.put(o, "message", message);
        return o;
    }

    private synchronized void token(HttpExchange ex) throws IOException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, System.currentTimeMillis());
        JSONObject data = new JSONObject();
        GameServer.put(data, "access_token", token);
        GameServer.put(data, "is_audit_during", auditDuring ? 1 : 0);
        JSONObject o = reply(OK, "success");
        GameServer.put(o, "data", data);
        GameServer.send(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void withToken(HttpExchange ex, GameServer.Call call) throws IOException {
        JSONObject body = EnAccounts.body(ex);
        JSONObject answer;
        synchronized (this) {
            Long issued = tokens.get(body.optString("access_token"));
            try {
                answer = issued == null || System.currentTimeMillis() - issued > tokenLifeMs
                        ? reply(TOKEN_EXPIRED, "Token expired") : call.answer(body);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        GameServer.send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String hash(String password) {
        return GameServer.md5(("nd:" + password).getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject code(JSONObject b) {
        String email = b.optString("email");
        if (!email.contains("@")) return reply(FAIL, "Invalid email");
        inbox.put(email, String.format("%06d", random.nextInt(1000000)));
        System.out.println("Mail to " + email + ": your code is " + inbox.get(email));
        return reply(OK, "Code sent");
    }

    /** Uses the code mailed to email; null when it matches, else the refusal. */
    private JSONObject spendCode(JSONObject b) {
        String email = b.optString("email");
        if (!b.optString("code").equals(inbox.get(email))) return reply(FAIL, "Wrong code");
        inbox.remove(email);
        if (b.optString("password").length() < 6) return reply(FAIL, "Password needs 6 characters or more");
        return null;
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        return a;
    }

    private JSONObject register(JSONObject b) {
        String email = b.optString("email");
        if (byEmail.containsKey(email)) return reply(FAIL, "Email already registered");
        JSONObject refused = spendCode(b);
        if (refused != null) return refused;
        Account a = newAccount();
        a.email = email;
        a.passwordHash = hash(b.optString("password"));
        byEmail.put(email, a);
        return reply(OK, "Register success");
    }

    private JSONObject loggedIn(Account a) {
        JSONObject data = new JSONObject();
        JSONObject token = new JSONObject();
        String userToken = UUID.randomUUID().toString();
        byUserToken.put(userToken, a);
        GameServer.put(token, "user_token", userToken);
        GameServer.put(data, "uid", a.uid);
        GameServer.put(data, "token", token);
        GameServer.put(data, "email_account", a.email);
        GameServer.put(data, "wallet_address_pr", a.wallet);
        JSONObject o = reply(OK, "success");
        GameServer.put(o, "data", data);
        return o;
    }

    private JSONObject emailLogin(JSONObject b) {
        Account a = byEmail.get(b.optString("email"));
        if (a == null) return reply(FAIL, "No account with this email");
        if (!a.passwordHash.equals(hash(b.optString("password")))) return reply(FAIL, "Wrong password");
        return loggedIn(a);
    }

    private JSONObject guestLogin(JSONObject b) {
        String device = b.optString("device_id");
        if (device.isEmpty()) return reply(FAIL, "No device id");
        Account a = byDevice.get(device);
        if (a == null) byDevice.put(device, a = newAccount());
        return loggedIn(a);
    }

    private JSONObject forget(JSONObject b) {
        Account a = byEmail.get(b.optString("email"));
        if (a == null) return reply(FAIL, "No account with this email");
        JSONObject refused = spendCode(b);
        if (refused != null) return refused;
        a.passwordHash = hash(b.optString("password"));
        return reply(OK, "Password changed");
    }

    /** The wallet address bound to the account logged in with userToken, or null. */
    public synchronized String walletOf(String userToken) {
        Account a = byUserToken.get(userToken);
        return a == null ? null : a.wallet;
    }

    /** Binds address to the account when signature (r, s, v in hex) signs "verify address" with its key. */
    private JSONObject verifyAddress(JSONObject b) {
        Account a = byUserToken.get(b.optString("user_token"));
        if (a == null) return reply(TOKEN_EXPIRED, "Not logged in"); // unknown user token: log in again
        String address = b.optString("address");
        try {
            byte[] sig = org.web3j.utils.Numeric.hexStringToByteArray(b.optString("signature"));
            org.web3j.crypto.Sign.SignatureData data = new org.web3j.crypto.Sign.SignatureData(sig[64],
                    java.util.Arrays.copyOfRange(sig, 0, 32), java.util.Arrays.copyOfRange(sig, 32, 64));
            String signer = "0x" + org.web3j.crypto.Keys.getAddress(
                    org.web3j.crypto.Sign.signedPrefixedMessageToKey("verify address".getBytes(StandardCharsets.UTF_8), data));
            if (!signer.equalsIgnoreCase(address)) return reply(FAIL, "The signature is not by this address");
        } catch (Exception e) {
            return reply(FAIL, "Bad signature");
        }
        a.wallet = address;
        return reply(OK, "success");
    }

    private JSONObject bind(JSONObject b) {
        Account a = byDevice.get(b.optString("device_id"));
        String email = b.optString("email");
        if (a == null) return reply(FAIL, "No guest account on this device");
        if (!a.email.isEmpty()) return reply(FAIL, "This account already has an email");
        if (byEmail.containsKey(email)) return reply(FAIL, "Email already registered");
        JSONObject refused = spendCode(b);
        if (refused != null) return refused;
        a.email = email;
        a.passwordHash = hash(b.optString("password"));
        byEmail.put(email, a);
        return reply(OK, "Bind success");
    }
}
