/*
 * Manages the game's Assembly-CSharp.dll in the app's files directory. A new download lands under
 * a temporary name, can have its MD5 compared with an expected value, and is then renamed over the
 * live file, with the accepted version saved to preferences. A separate one-time step removes the
 * file present from the install.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.quaveren.cmswat.baseapi.utils.L;

import java.io.File;

public class DllUtils {

    public static String dll_file = "Assembly-CSharp.dll";
    public static String temp_File = "Assembly-CSharp.dll1";

    //删除内置dll
    public static void del(Activity activity) {
        // A 0 under the key named by the RG_DYC string resource means the deletion has not run
        // yet. After it runs, 1 is stored, so later launches skip it.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("banben", Activity.MODE_PRIVATE);
        int builtInDeleted = sharedPreferences.getInt(ResUtil.getString(activity, "RG_DYC"), 0);
        if (builtInDeleted == 0) {
            try {
                File file = new File(activity.getFilesDir() + File.separator + dll_file);
                // File.delete reports failure by returning false rather than throwing, so the flag
                // is still set when the file is absent.
                file.delete();
                sharedPreferences.edit().putInt(ResUtil.getString(activity, "RG_DYC"), 1).commit();
                L.rg("dll文件删除成功");
            } catch (Exception e) {
                e.printStackTrace();
                L.rg("dll删除失败");
            }
        }
    }

    //删除dll
    public static void delOld(Activity activity) {
        try {
            File file = new File(activity.getFilesDir() + File.separator + dll_file);
            file.delete();
            L.rg("dll文件删除成功");
        } catch (Exception e) {
            e.printStackTrace();
            L.rg("dll删除失败");
        }
    }

    //重命名最新的dll
    public static void renameDll(Activity activity, int version) {
        try {
            File file = new File(activity.getFilesDir() + File.separator + temp_File);
            File newfile = new File(activity.getFilesDir() + File.separator + dll_file);
            // When the rename fails, no version is recorded and the previous dll stays in place.
            if (!file.renameTo(newfile)) return;
            activity.getSharedPreferences("dllversionWeb", Activity.MODE_PRIVATE).edit().putInt("nowdllversioncode", version).commit();
            L.rg("重命名dll正常，version="+version);
        }catch (Exception e){
            e.printStackTrace();
            L.rg("重命名dll出错");
        }
    }

    //md5校验，一致时才替换dll
    public static void renameDllMd5(Activity activity, int version,String dll_md5) {
        File path =new File(activity.getFilesDir() + File.separator + temp_File);
        String fileMd5 = NDMD5Utils.getFileMD5(path);
        L.rg(fileMd5 + "||||||" + dll_md5);
        if (fileMd5.equals(dll_md5)) {
            DllUtils.renameDll(activity,version);
        } else {
            L.rg("md5不相等，文件不替换");
        }
    }

    public static void checkNewDll(Activity activity, int version, String dll_md5) {
        // An empty expected hash skips verification; a null one throws here.
        if (dll_md5.equals("")) {
            DllUtils.renameDll(activity, version);
        } else {
            DllUtils.renameDllMd5(activity, version, dll_md5);
        }
    }
}
