/*
 * Asks a server whether a newer DLL version exists than the one the app already has, and reports
 * the outcome through ReGengCheckBack. The two-argument constructor starts CheckUpdataTask at
 * once. Its onPreExecute runs on the UI thread and fills the request fields from string resources,
 * a stored preference and the package versionCode. doInBackground passes those fields to
 * NDAPI.getDll, and onPostExecute parses the JSON reply and picks updata, noUpdata or error.
 * nowdllversioncode, dllversionWeb and dllMd5 are outer fields shared with the task, and they keep
 * their values from one check to the next.
 */
package com.mobile.fps.cmstrike.com.updata;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.quaveren.cmswat.baseapi.utils.L;

import java.io.File;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 更新
 */

public class ReGengDll {

    public Activity act;

    public ReGengCheckBack checkCallBack;

    public interface ReGengCheckBack{
        void updata(String url , String savePath , String md5 , int version );
        void noUpdata();
        void error();
    }

    public interface ReGengDownBack{
        void rgComplete();
        void noNeed();
    }

    public ReGengDownBack downLoadCallback;

    public String dlltype = "";
    public String area = "";
    public String version2 = "";

    /**
     * Installed app versionCode sent with the request; it stays 0 if the package lookup fails.
     */
    int apkVersioncode = 0;

    public ReGengDll(){

    }

    /**
     * Starts the check immediately. The no-argument constructor starts nothing and leaves act
     * null.
     */
    public ReGengDll(Activity activity , ReGengCheckBack checkBack){
        act = activity;
        checkCallBack = checkBack;
        new CheckUpdataTask(checkCallBack).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * 检查更新
     */
    public class CheckUpdataTask extends AsyncTask<String, Integer, String> {

        public ReGengCheckBack checkCallBack;

        public CheckUpdataTask(ReGengCheckBack checkCallBack) {
            this.checkCallBack = checkCallBack;
        }

        @Override
        protected String doInBackground(String... args) {
            // An exception leaves result empty. Parsing an empty string as JSON throws, so
            // onPostExecute then ends in its catch branch.
            String result = "";
            try {
                result = NDAPI.getDll(act, dlltype, area, nowdllversioncode , version2 , apkVersioncode);
            } catch (Exception e) {
                L.rg("dll" + e.toString());
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // RG_VERSION_CODE must parse as an int. The larger of it and the stored value is sent:
            // resource 5 with stored 7 sends 7, and resource 5 with stored 3 sends 5.
            String dllversioncode = ResUtil.getString(act, "RG_VERSION_CODE");
            nowdllversioncode = Integer.parseInt(dllversioncode);

            int webcode = act.getSharedPreferences("dllversionWeb", Context.MODE_PRIVATE).getInt("nowdllversioncode", 0);
            if(webcode >= nowdllversioncode){
                nowdllversioncode = webcode;
            }


            dlltype = ResUtil.getString(act, "RG_TYPE");
            area = ResUtil.getString(act, "RG_AREA");
            version2 = ResUtil.getString(act, "RG_VERSION2");

            PackageManager packageManager = act.getPackageManager();
            String packName = act.getPackageName();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packName, 0);
                apkVersioncode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            L.rg("nowdllversioncode"+nowdllversioncode);
            L.rg("dlltype"+dlltype);
            L.rg("area"+area);
            L.rg("version2"+version2);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject obj = new JSONObject(result);
                // A result of 0 means the server has an entry; any other value shows a toast and
                // reports noUpdata.
                int code = obj.getInt("result");

                if (code == 0) {

                    dllversionWeb = obj.getInt("version");
                    String dllUrl = obj.getString("link");

                    // Without an md5 key, dllMd5 keeps the value from an earlier check, or "" on
                    // the first check.
                    if(obj.has("md5")){
                        dllMd5 = obj.getString("md5");
                    }else {
                        L.rg("没有md5");
                    }



                    L.rg("dllversionWeb:"+dllversionWeb+"nowdllversioncode:"+nowdllversioncode);
                    // The comparison is strictly greater. Server 8 against local 7 calls updata
                    // with version 8; server 7 against local 7 calls noUpdata.
                    if (dllversionWeb > nowdllversioncode) {
                        // The download target is a fixed file name in the app's internal files
                        // directory. This class only hands over the url and path; the callback
                        // does the download.
                        String savePath =act.getFilesDir() + File.separator + "Assembly-CSharp.dll1";
                        L.rg("下载地址:"+dllUrl);
                        L.rg("存储地址:"+savePath);
                        checkCallBack.updata(dllUrl,savePath,dllMd5,dllversionWeb);
                    } else {
                        L.rg("无需下载");
                        checkCallBack.noUpdata();
                    }
                } else {
                    Toast.makeText(act , "没有此渠道的更新，请联系管理员配置" , Toast.LENGTH_SHORT).show();
                    checkCallBack.noUpdata();
                }
            } catch (Exception e) {
                L.rg("aaa" + e.toString());
                // Any parse failure or missing key reports noUpdata while some network is
                // connected, and error only when none is.
                if(isNetworkAvailable(act)){
                    checkCallBack.noUpdata();
                }else {
                    checkCallBack.error();
                }
            }
        }
    }

    /**
     * Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. It returns false when
     * the manager is null or the list is null or empty.
     */
    public boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Local version used for the comparison. onPreExecute sets it before the request is sent.
     */
    int nowdllversioncode = 0;
    int dllversionWeb = 0;
    String dllMd5 = "";


}
