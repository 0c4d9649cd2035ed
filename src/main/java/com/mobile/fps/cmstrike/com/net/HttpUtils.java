package com.mobile.fps.cmstrike.com.net;

import com.mobile.fps.cmstrike.com.BaseAPP;
import com.mobile.fps.cmstrike.com.net.api.NDBaseHttpUtils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;

import org.json.JSONObject;

/**
 * Client of the ND account server (string API_ND). Each call posts JSON and returns the reply
 * {code, message, data}: code 1 is success, 13001 an expired app token. null when unreachable.
 */
public class HttpUtils {

    private static String post(String path, JSONObject body) {
        return NDBaseHttpUtils.Http.post(BaseAPP.application, ResUtil.getString(BaseAPP.application, "API_ND") + path,
                body.toString());
    }

    /** A new app token: data {access_token, is_audit_during}. */
    public static String getToken() throws Exception {
        return post("token", new JSONObject().put("package", BaseAPP.application.getPackageName()));
    }

    public static String emailLogin(String email, String password, String token) throws Exception {
        return post("login/email", new JSONObject().put("email", email).put("password", password).put("access_token", token));
    }

    public static String register(String email, String password, String code, String token) throws Exception {
        return post("register", new JSONObject().put("email", email).put("password", password).put("code", code)
                .put("access_token", token));
    }

    /** Mails a code to email. */
    public static String authCode(String email, String token) throws Exception {
        return post("code", new JSONObject().put("email", email).put("access_token", token));
    }

    public static String guestLogin(String deviceId, String token) throws Exception {
        return post("login/guest", new JSONObject().put("device_id", deviceId).put("access_token", token));
    }

    public static String forgetPwd(String email, String password, String code, String token) throws Exception {
        return post("password/forget", new JSONObject().put("email", email).put("password", password).put("code", code)
                .put("access_token", token));
    }

    /** Binds email and password to the guest account of deviceId. */
    public static String bindEmail(String email, String password, String code, String token, String deviceId) throws Exception {
        return post("email/bind", new JSONObject().put("email", email).put("password", password).put("code", code)
                .put("access_token", token).put("device_id", deviceId));
    }

    /** Asks the server to check that signature was made by address' key, for the logged-in account. */
    public static String verifyAddr(String token, String userToken, String signature, String address) throws Exception {
        return post("wallet/verify", new JSONObject().put("access_token", token).put("user_token", userToken)
                .put("address", address).put("signature", signature));
    }
}
