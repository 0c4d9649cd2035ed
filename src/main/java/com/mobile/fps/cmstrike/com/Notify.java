/*
 * Sends messages from the Android side into the Unity runtime, each addressed to the object named
 * by PLATFORM with one method name per event. Every helper builds a string payload and funnels
 * into SendToUnity, which logs the message after delivery and catches any failure with a debug
 * log. Status codes and messages are wrapped by getModel into a JSON object with result and value,
 * while the login-success and product callbacks build their own JSON. Nested classes group the
 * callbacks for login, payment, roles and microphone state.
 */
package com.mobile.fps.cmstrike.com;

import android.text.TextUtils;
import android.util.Log;

import com.quaveren.cmswat.baseapi.utils.L;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * <pre>
 * 注意事项: 调用Unity3d里的方法名尽量放到该类。
 * </pre>
 */
public class Notify {
    /**
     * Target object name for every callback; it is a mutable static, so reassigning it redirects
     * all later messages.
     */
    public static String PLATFORM = "Platform";

    // 实际调用unity3d方法
    public static void SendToUnity(String objectName, String methodName, String msg) {
        try {
            // The log line runs only after UnitySendMessage returns without throwing, so a failed
            // send is reported under the Unity tag instead of being logged as sent.
            UnityPlayer.UnitySendMessage(objectName, methodName, msg);
            L.send2Unity(objectName + "-" + methodName + "-" + msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Unity", "与Unity通信失败");
        }
    }

    public static void toExit() {
        SendToUnity(PLATFORM, "PlatformExitCallback", "");
    }

    public static void toWaigua() {
        SendToUnity(PLATFORM, "detectiveWaigua", "");
    }

    public static void toRegengOk() {
        // 热更完成
        SendToUnity(PLATFORM, "regenwancheng", "");
    }

    public static void toNoRegeng() {
        // 无需热更新
        SendToUnity(PLATFORM, "NoNeedRegen", "");
        L.d("PlatFormRegen_toNoRegeng");
    }

    /**
     * 获取包名回调
     */
    public static void toPackageName(String content) {
        SendToUnity(PLATFORM, "getPackageNameCallback", content);
    }

    /**
     * appHomeCallback serves both lifecycle directions: "0" for resume here, "1" for going to
     * background in toBackground.
     */
    public static void toOnResume() {
        SendToUnity(PLATFORM, "appHomeCallback", "0");
    }

    public static void toBackground() {
        SendToUnity(PLATFORM, "appHomeCallback", "1");
    }

    public static void toBluetoothName(String content){
        SendToUnity(PLATFORM, "getBluetoothName", content);
    }

    public static void toIsLinkBluetoothHand(int content){
        // The integer is sent as its decimal text, for example 1 becomes "1", since
        // UnitySendMessage takes a string.
        SendToUnity(PLATFORM, "IsLinkBluetoothHand", String.valueOf(content));
    }

    public static void toConnect(String type) {
        SendToUnity(PLATFORM, "PlatformWifior4G", type);
    }

    public static void toBattery(String power) {
        SendToUnity(PLATFORM, "PlatformPower", power);
    }

    public static void toLoginSuccess(String result) {
        SendToUnity(PLATFORM, "PlatformLoginSuccessCallback", result);
    }

    public static void toDefaultLanguage(String lang){
        SendToUnity(PLATFORM,"PlatformLanguage",lang);
    }

    public static void XQGun(String action){
        // Sends key-down and then key-up with the same action to make a full press, whereas
        // XQGunMove sends only key-down.
        SendToUnity(PLATFORM,"MojingKeyDown",action);
        SendToUnity(PLATFORM,"MojingKeyUp",action);
    }

    public static void XQGunMove(String action){
        SendToUnity(PLATFORM,"MojingKeyDown",action);
    }

    public static class Login {
        /**
         * 登录成功
         */
        public static void loginSuccess(String uid, String channelid, String token,
                                        String gameid) {
            // channelid and channelid2 both carry the channel id, and a null or empty token
            // becomes "". A put failure is swallowed, so the callback still goes out, possibly
            // missing fields.
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid);
                json.put("channelid", channelid);
                json.put("token", TextUtils.isEmpty(token) ? "" : token);
                json.put("gameid", gameid);
                json.put("channelid2", channelid);
            } catch (Exception e) {
            }
            SendToUnity(PLATFORM, "PlatformLoginSuccessCallback", json.toString());
        }

        /**
         * 登录成功
         */
        public static void loginSuccess(String uid, String channelid, String token,
                                        String gameid, int abe) {
            // Same payload as the four-argument overload plus the integer abe field, sent to the
            // same Unity method.
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid);
                json.put("channelid", channelid);
                json.put("token", TextUtils.isEmpty(token) ? "" : token);
                json.put("gameid", gameid);
                json.put("channelid2", channelid);
                json.put("abe", abe);
            } catch (Exception e) {
            }
            SendToUnity(PLATFORM, "PlatformLoginSuccessCallback", json.toString());
        }

        /**
         * 登录失败回调
         */
        public static void loginFail(int code, String msg) {
            // A JSON failure in getModel yields an empty string, and then no callback is sent at
            // all, unlike loginSuccess, which sends whatever fields were added.
            String model = getModel(code, msg);
            if (!TextUtils.isEmpty(model)) {
                SendToUnity(PLATFORM, "PlatformLoginFailCallback", model);
            }
        }

        public static void bindABE(String token) {
            SendToUnity(PLATFORM, "PlatFromABEToken", token);
        }

        public static void exit(int code, String msg) {
            String model = getModel(code, msg);
            if (!TextUtils.isEmpty(model)) {
                SendToUnity(PLATFORM, "PlatformExitGameCallback", model);
            }
        }

        /**
         * init success
         */
        public static void sdkInit() {
            SendToUnity(PLATFORM, "PlatformSDKInitCallback", "1");
        }

        /**
         * 注销
         */
        public static void loginOut(int code, String msg) {
            String model = getModel(code, msg);
            if (!TextUtils.isEmpty(model)) {
                SendToUnity(PLATFORM, "PlatformLogoutCallback", model);
            }
        }
    }

    public static class SDK {
        public static void fbid(String fbid) {
            SendToUnity(PLATFORM, "PlatformFacebookInfo", fbid);
        }
    }

    public static class Pay {
        /**
         * 支付回调
         */
        public static void callback(int code, String msg) {
            String model = getModel(code, msg);
            if (!TextUtils.isEmpty(model)) {
                SendToUnity(PLATFORM, "PlatformPayCallback", model);
            }
        }

        /**
         * Reuses PlatformPayCallback but with a productId and price payload instead of the result
         * and value model, so the Unity method receives two payload shapes.
         */
        public static void UCCallback(String productId, String price) {
            JSONObject json = new JSONObject();
            try {
                json.put("productId", productId);
                json.put("price", price);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            SendToUnity(PLATFORM, "PlatformPayCallback", json.toString());
        }
    }

    public static class Role {
        public static void gameId(String gameid) {
            //获取角色游戏id回调
            SendToUnity(PLATFORM, "PlatformGetGameid", gameid);
        }
    }

    /**
     * 返回Json字符串
     */
    public static String getModel(int result, String value) {
        // Example: getModel(0, "ok") gives {"result":0,"value":"ok"}; a null value leaves the
        // value key out, since JSONObject.put removes the key for null.
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("value", value);
        } catch (Exception e) {
            return "";
        }
        return json.toString();
    }

    public static class YaYa {
        public static void micPrmOn() {
            // Microphone state goes to Unity as "1" when on and "0" when off.
            SendToUnity(PLATFORM, "PlatformMicrophone", "1");
        }

        public static void micPrmOff() {
            SendToUnity(PLATFORM, "PlatformMicrophone", "0");
        }
    }
}
