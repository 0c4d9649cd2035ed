/*
 * Builds request URLs and JSON bodies for the backend endpoints and returns the raw response
 * strings. Base URLs and the environment key come from string resources through ResUtil. The
 * unqualified Http here is the member class inherited from NDBaseHttpUtils, which shadows the
 * top-level Http in the same package, so these calls get its DNS retry behaviour. That Http
 * returns null (or "" for a non-200 GET) when a request fails. Pay and ACCOUNT send JSON POST
 * bodies, and the ACCOUNT methods sign each body with an MD5 over concatenated fields and a
 * seconds timestamp.
 */
package com.mobile.fps.cmstrike.com.net.api;

import android.app.Activity;
import android.content.Context;

import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;

import org.json.JSONObject;

public class NDAPI extends NDBaseHttpUtils implements NDHttpConfig {






    /**
     * 获取API域名
     * @param act 上下文
     * @return String
     */
    public static String getApiHead(Context act) {
        // Uses the resource key "API_HEAD" by default.
        return getApiHead(act,"API_HEAD");
    }

    /**
     * 获取API域名
     * @param act 上下文
     * @param state 资源键名
     * @return String
     */
    public static String getApiHead(Context act,String state) {
        return ResUtil.getString(act,state);
    }


    /**
     * 获取更新
     */
    public static String getUpdate(Context act,String packageName,int version,String channelId) throws Exception {
        StringBuffer url = new StringBuffer();
        // Values are appended without URL encoding, so callers must pass values with no "&", "="
        // or spaces, or the query splits differently.
        url.append(ResUtil.getString(act,"API_UPDATE"))
                .append("?packagename=").append(packageName)
                .append("&versioncode=").append(version)
                .append("&channelid=").append(channelId)
                .append("&platform=").append(PLATFORM)
                .append("&product=").append(ResUtil.getString(act, "API_ENV"));
        // This goes through the inherited Http.get, which retries once by IP when the DNS flag is
        // on and returns null if both attempts fail.
        return Http.get(act,url.toString());
    }


    public static String getDll(Activity act, String type, String area,int code, String engineVersion,int versionCode) throws Exception {
        String httpHead = ResUtil.getString(act,"API_DLL");
        StringBuffer url = new StringBuffer();
        // Both version numbers are sent: the int code as "version" and the engine string as
        // "version2". The package name comes from the activity itself.
        url.append(httpHead).append("?platform=")
                .append(PLATFORM).append("&type=")
                .append(type).append("&area=")
                .append(area).append("&version=")
                .append(code).append("&version2=")
                .append(engineVersion).append("&pack=")
                .append(act.getPackageName()).append("&apkversioncode=")
                .append(versionCode).append("&product=")
                .append(ResUtil.getString(act, "API_ENV"));
        return Http.get(act,url.toString());
    }

    public static String getWaiGua(final Context act){
        String url = ResUtil.getString(act,"API_WAIGUA");
        // The stored URL is requested as is, with no query added.
        return Http.get(act,url);
    }




    public static class Pay{
        /**
         * The endpoint URL comes from the caller rather than from resources.
         */
        public static String getTempOrder(Context act,String url, String sdkUserId,
                                                String playerId, String serverId, String productId, String ext) throws Exception {

            JSONObject body = new JSONObject();
            String packName = act.getPackageName();
            body.put("packagename", packName);
            body.put("channelid", SystemUtil.getChannelid(act));
            body.put("sdkuserid", sdkUserId);
            body.put("playerid", playerId);
            body.put("serverid", serverId);
            body.put("productid", productId);
            body.put("ext", ext);
            // The JSON text is posted as an octet-stream body; the result is null if the request
            // fails.
            return  Http.post(act,url, body.toString());

        }
    }

    public static class ACCOUNT{
        public static String regist(Context act,String url, String appKey, String gameid,String mcode) throws Exception {
            JSONObject body = new JSONObject();
            // The first 10 digits of a 13-digit millisecond time are the whole seconds; for
            // example, 1234567890123 becomes "1234567890".
            String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
            body.put("gameid", gameid);
            body.put("mcode", mcode);
            body.put("timestamp", time);
            // The app key itself is never sent. Only the MD5 of gameid, time and key, joined
            // without separators, goes out under "appkey".
            String key = gameid + time + appKey;
            String signKey = NDMD5Utils.MD5(key);
            body.put("appkey", signKey);
            return Http.post(act,url, body.toString());
        }

        public static String login(Context act, String url,String key, String gameid,String name, String pass) throws Exception {
            JSONObject body = new JSONObject();
            String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
            body.put("username", name);
            body.put("password", pass);
            body.put("gameid", gameid);
            body.put("timestamp", time);
            // The signature order here is name, gameid, time, key, which differs from regist, so
            // the server must check each in its own order.
            String string = name + gameid + time + key;
            String appKey = NDMD5Utils.MD5(string);
            body.put("appkey", appKey);


            return Http.post(act,url, body.toString());


        }


    }






}
