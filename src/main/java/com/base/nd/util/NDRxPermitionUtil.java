/*
 * Keeps one RxPermissions object and the Activity it was last requested for in static fields. It
 * also checks and requests the system write-settings permission. PermAction is a
 * success-or-failure callback shape for permission requests.
 */
package com.base.nd.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.tbruyelle.rxpermissions.RxPermissions;

public class NDRxPermitionUtil {
   public static RxPermissions rxPermissions;
   public static Activity lastActivity;

    public static RxPermissions getInstance(Activity context) {
        try {
            // With a non-null Activity, a new instance is made on every call, either here or
            // below; with null, an existing instance is kept.
            if(context!=null && rxPermissions!=null){
                rxPermissions = new RxPermissions(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Unity","單利對比失敗");
            rxPermissions=null;
        }
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(context);
        }
        // Recorded even when the existing instance is kept.
        lastActivity = context;
        return rxPermissions;
    }

    public static void clear() {
        rxPermissions = null;
    }

    static boolean isShowWriteDialog = false;

    public static boolean canWrite(Activity activity) {
        //false表示拒絕，true表示允許
        if (isShowWriteDialog) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(activity);
        } else {
            return true;
        }
    }

    public static void toWriteSet(Activity activity, String packName) {
        if (!canWrite(activity)) {
            Intent mIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            mIntent.setData(Uri.parse("package:" + packName));
            // Request code 17 identifies this result in the activity's onActivityResult.
            activity.startActivityForResult(mIntent, 17);
        }
    }

    public static void setContext(Activity activity) {
        lastActivity = activity;
    }

    public static boolean isPermission(){
        Log.d("nd_unity","sdkInt = "+Build.VERSION.SDK_INT);
        // True from API 23 (M) on, where dangerous permissions are requested at run time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public interface PermAction {
        public void succ();

        public void fail();
    }
}
