package com.mobile.fps.cmstrike.com.plus.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mobile.fps.cmstrike.com.utils.ResUtil;

/**
 * Runtime permission helpers.
 */
public class NdPermissions {

    public interface REQUEST_CODE {
        int LOGIN = 10010;
    }

    public static class TODO {
        /**
         * Explains why a refused permission is needed. When Android will no longer ask
         * (toSettings), OK opens the app's settings and the answer comes back to the activity's
         * onActivityResult under requestCode.
         */
        public static void openPermissionsDialog(final Activity act, String msg, final boolean toSettings,
                                                 final int requestCode, DialogInterface.OnClickListener cancel) {
            new AlertDialog.Builder(act)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(ResUtil.getString(act, "ND_OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (toSettings) {
                                act.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + act.getPackageName())), requestCode);
                            }
                        }
                    })
                    .setNegativeButton(ResUtil.getString(act, "ND_CANCEL"), cancel)
                    .show();
        }
    }
}
